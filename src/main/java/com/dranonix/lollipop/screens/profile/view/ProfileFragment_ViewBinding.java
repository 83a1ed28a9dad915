/*
 * Connects the fields of a ProfileFragment to views in an inflated layout and later releases them.
 * The constructor looks up each view by resource id inside source and assigns it to the matching
 * field. unbind() later sets every one of those fields back to null, once, so the fragment stops
 * holding the views. The field lists in both methods must stay the same.
 */
package com.dranonix.lollipop.screens.profile.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.dranonix.lollipop.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind(), which is how a second unbind() call is detected.
   */
  private ProfileFragment target;

  /**
   * source is the root view to search; target receives the views directly through its fields,
   * which must therefore be visible to this class.
   */
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception if source lacks the id or the view has another type, so
    // the layout must contain all of these ids; the string names the field in that message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
    // Several ids prefixed iv_ are bound as LinearLayout, so the layout must declare those ids on
    // LinearLayouts or the type check fails.
    target.llLogout = Utils.findRequiredViewAsType(source, R.id.iv_profile_logout, "field 'llLogout'", LinearLayout.class);
    target.llGoLive = Utils.findRequiredViewAsType(source, R.id.iv_profile_golive, "field 'llGoLive'", LinearLayout.class);
    target.llMessage = Utils.findRequiredViewAsType(source, R.id.iv_profile_message, "field 'llMessage'", LinearLayout.class);
    target.llRecharge = Utils.findRequiredViewAsType(source, R.id.iv_profile_recharge, "field 'llRecharge'", LinearLayout.class);
    target.llVipCenter = Utils.findRequiredViewAsType(source, R.id.iv_vip_center, "field 'llVipCenter'", LinearLayout.class);
    target.llHelp = Utils.findRequiredViewAsType(source, R.id.iv_profile_help, "field 'llHelp'", LinearLayout.class);
    target.llReport = Utils.findRequiredViewAsType(source, R.id.iv_profile_report, "field 'llReport'", LinearLayout.class);
    target.llLeaderboard = Utils.findRequiredViewAsType(source, R.id.iv_leaderboard, "field 'llLeaderboard'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_profile_name, "field 'tvName'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_profile_id, "field 'tvId'", TextView.class);
    target.tvFollowing = Utils.findRequiredViewAsType(source, R.id.tv_profile_number_following, "field 'tvFollowing'", TextView.class);
    target.tvFollowers = Utils.findRequiredViewAsType(source, R.id.tv_profile_number_follower, "field 'tvFollowers'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_profile_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivEditProfile = Utils.findRequiredViewAsType(source, R.id.iv_edit_profile, "field 'ivEditProfile'", ImageView.class);
    // Only this field uses the untyped lookup, so slideUpView receives a plain View of whatever
    // class the layout declares.
    target.slideUpView = Utils.findRequiredView(source, R.id.slide_up_panel, "field 'slideUpView'");
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", TextInputEditText.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", TextInputEditText.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", TextInputEditText.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    target.btnUpdateProfile = Utils.findRequiredViewAsType(source, R.id.btn_update_profile, "field 'btnUpdateProfile'", Button.class);
    target.ivEditProfileAvatar = Utils.findRequiredViewAsType(source, R.id.iv_edit_profile_avatar, "field 'ivEditProfileAvatar'", ImageView.class);
    target.iBtnCloseEditProfile = Utils.findRequiredViewAsType(source, R.id.btn_close_edit_profile, "field 'iBtnCloseEditProfile'", ImageButton.class);
    target.edtBio = Utils.findRequiredViewAsType(source, R.id.edt_bio, "field 'edtBio'", TextInputEditText.class);
    target.llVipContainer = Utils.findRequiredViewAsType(source, R.id.ll_vip_container, "field 'llVipContainer'", LinearLayout.class);
    target.tvVipName = Utils.findRequiredViewAsType(source, R.id.tv_vip_name, "field 'tvVipName'", TextView.class);
    target.llSocial = Utils.findRequiredViewAsType(source, R.id.iv_social, "field 'llSocial'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // Unbinding is one-shot: a repeated call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, and the local copy is used
    // for the clearing below.
    this.target = null;

    // Every field assigned in the constructor is nulled here, so a binding added above needs a
    // matching line here.
    target.tvTitle = null;
    target.llLogout = null;
    target.llGoLive = null;
    target.llMessage = null;
    target.llRecharge = null;
    target.llVipCenter = null;
    target.llHelp = null;
    target.llReport = null;
    target.llLeaderboard = null;
    target.tvName = null;
    target.tvId = null;
    target.tvFollowing = null;
    target.tvFollowers = null;
    target.ivAvatar = null;
    target.ivEditProfile = null;
    target.slideUpView = null;
    target.edtEmail = null;
    target.edtPhone = null;
    target.edtName = null;
    target.tvGender = null;
    target.tvBirthday = null;
    target.btnUpdateProfile = null;
    target.ivEditProfileAvatar = null;
    target.iBtnCloseEditProfile = null;
    target.edtBio = null;
    target.llVipContainer = null;
    target.tvVipName = null;
    target.llSocial = null;
  }
}
