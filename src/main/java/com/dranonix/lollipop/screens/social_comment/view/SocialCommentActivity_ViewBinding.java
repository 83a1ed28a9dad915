/*
 * Binds the comment screen's views into the activity's fields and later clears them, under
 * ButterKnife's Unbinder contract. The one-argument constructor searches the window's decor view,
 * while the two-argument one searches whatever root it is given. unbind works once per binding,
 * because it drops the target reference on its first call.
 */
package com.dranonix.lollipop.screens.social_comment.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranonix.lollipop.R;

public class SocialCommentActivity_ViewBinding implements Unbinder {
  private SocialCommentActivity target;

  public SocialCommentActivity_ViewBinding(SocialCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SocialCommentActivity_ViewBinding(SocialCommentActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from the layout or the view has another class. A
    // layout change that drops or retypes one of these ids therefore fails as soon as the screen
    // binds.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rvListComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'rvListComment'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", ImageButton.class);
    target.edtComment = Utils.findRequiredViewAsType(source, R.id.edt_comment_input, "field 'edtComment'", EditText.class);
    // The view with id iv_empty_view must be a TextView, or this lookup throws.
    target.ivEmptyView = Utils.findRequiredViewAsType(source, R.id.iv_empty_view, "field 'ivEmptyView'", TextView.class);
    target.fabScrollToTop = Utils.findRequiredViewAsType(source, R.id.fab_scroll_to_top, "field 'fabScrollToTop'", FloatingActionButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SocialCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated call meets the null check above and
    // throws.
    this.target = null;

    target.ivBack = null;
    target.rvListComment = null;
    target.swipeRefreshLayout = null;
    target.btnSend = null;
    target.edtComment = null;
    target.ivEmptyView = null;
    target.fabScrollToTop = null;
    target.tvTitle = null;
  }
}
