/*
 * Fills a comment row's avatar, author name, content and date fields from the row view that
 * CommentViewHolder hands to ButterKnife.bind, and clears those fields on unbind.
 */
package com.dranonix.lollipop.screens.social_comment.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ListCommentAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private ListCommentAdapter.CommentViewHolder target;

  @UiThread
  public ListCommentAdapter$CommentViewHolder_ViewBinding(ListCommentAdapter.CommentViewHolder target,
      View source) {
    // Lookups search only the given row view, so each id must exist in item_social_comment.
    this.target = target;

    target.civAuthor = Utils.findRequiredViewAsType(source, R.id.civ_comment_author, "field 'civAuthor'", CircleImageView.class);
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'tvAuthorName'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_comment_content, "field 'tvContent'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_comment_date, "field 'tvDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListCommentAdapter.CommentViewHolder target = this.target;
    // Unbinding twice throws because the first call clears target; a subclass that overrides
    // unbind must call this one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civAuthor = null;
    target.tvAuthorName = null;
    target.tvContent = null;
    target.tvDate = null;
  }
}
