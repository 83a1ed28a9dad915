/*
 * Looks up each view of the user info dialog by id in the given root view and stores it in the
 * matching dialog field, and unbind() clears those fields again.
 */
package com.dranonix.lollipop.screens.private_chat.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DialogUserChatInfo_ViewBinding implements Unbinder {
    private DialogUserChatInfo target;

    public DialogUserChatInfo_ViewBinding(DialogUserChatInfo target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the layout or the view has a different
        // class, so a layout change fails at bind time rather than later.
        target.civUserChatAvatar = Utils.findRequiredViewAsType(source, R.id.civ_user_chat_profile_avatar, "field 'civUserChatAvatar'", CircleImageView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_chat_name, "field 'tvUserName'", TextView.class);
        target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_chat_id, "field 'tvUserId'", TextView.class);
        target.tvUserIntro = Utils.findRequiredViewAsType(source, R.id.tv_user_detail_intro, "field 'tvUserIntro'", TextView.class);
        target.tvReport = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'tvReport'", TextView.class);
        target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'btnFollow'", Button.class);
        target.btnFollowed = Utils.findRequiredViewAsType(source, R.id.btn_followed, "field 'btnFollowed'", Button.class);
        target.btnBanUser = Utils.findRequiredViewAsType(source, R.id.btn_ban_user, "field 'btnBanUser'", Button.class);
        target.btnWall = Utils.findRequiredViewAsType(source, R.id.btn_wall, "field 'btnWall'", Button.class);
    }

    @Override
    public void unbind() {
        DialogUserChatInfo target = this.target;
        // A second unbind() throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the dialog's references to the views; any later use of them,
        // such as followSuccess, hits the exception its try block catches.
        target.civUserChatAvatar = null;
        target.ivClose = null;
        target.tvUserName = null;
        target.tvUserId = null;
        target.tvUserIntro = null;
        target.tvReport = null;
        target.btnFollow = null;
        target.btnFollowed = null;
        target.btnBanUser = null;
        target.btnWall = null;
    }
}
