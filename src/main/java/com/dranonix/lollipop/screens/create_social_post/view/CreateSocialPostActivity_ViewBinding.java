/*
 * Fills the activity's five view fields by resource id and clears them again. The one-argument
 * constructor searches from the window's decor view, while the two-argument one takes any root
 * view. Each lookup passes a field description for use in the failure message when a view is
 * missing or has the wrong type.
 */
package com.dranonix.lollipop.screens.create_social_post.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

public class CreateSocialPostActivity_ViewBinding implements Unbinder {
  private CreateSocialPostActivity target;

  public CreateSocialPostActivity_ViewBinding(CreateSocialPostActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  public CreateSocialPostActivity_ViewBinding(CreateSocialPostActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivSubmitPost = Utils.findRequiredViewAsType(source, R.id.iv_submit_post, "field 'ivSubmitPost'", ImageView.class);
    target.ivPickMedia = Utils.findRequiredViewAsType(source, R.id.iv_pick_media, "field 'ivPickMedia'", ImageView.class);
    target.edtPostCaption = Utils.findRequiredViewAsType(source, R.id.edt_post_caption, "field 'edtPostCaption'", EditText.class);
  }

  @Override
  public void unbind() {
    CreateSocialPostActivity target = this.target;
    // target is nulled on the first unbind, so a second call fails here rather than clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.ivSubmitPost = null;
    target.ivPickMedia = null;
    target.edtPostCaption = null;
  }
}
