/*
 * Fills every widget field of a post row holder from the inflated row view, with one required
 * lookup per field. Unbind sets them all back to null, so the holder keeps no views once it is
 * released. The constructor must run before the holder's fields are used, and unbind may be called
 * only once.
 */
package com.dranonix.lollipop.screens.social.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ListPostAdapter$PostViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by the first unbind; null here means the bindings are
   * already released.
   */
  private ListPostAdapter.PostViewHolder target;

  @UiThread
  public ListPostAdapter$PostViewHolder_ViewBinding(ListPostAdapter.PostViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has a different type. A layout change therefore fails when the row is created, rather
    // than showing up later as a null.
    target.ivPostPhoto = Utils.findRequiredViewAsType(source, R.id.iv_post_photo, "field 'ivPostPhoto'", ImageView.class);
    target.civAuthor = Utils.findRequiredViewAsType(source, R.id.civ_post_author, "field 'civAuthor'", CircleImageView.class);
    target.tvCaption = Utils.findRequiredViewAsType(source, R.id.tv_post_caption, "field 'tvCaption'", TextView.class);
    target.frameLayoutMediaContainer = Utils.findRequiredViewAsType(source, R.id.fl_media_container, "field 'frameLayoutMediaContainer'", FrameLayout.class);
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'ivThumbnail'", ImageView.class);
    // Looked up as an ImageButton; the adapter attaches the play-click listener to this view.
    target.exoPlayButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'exoPlayButton'", ImageButton.class);
    target.flPostMedia = Utils.findRequiredViewAsType(source, R.id.post_media, "field 'flPostMedia'", FrameLayout.class);
    target.constraintLayoutVideo = Utils.findRequiredViewAsType(source, R.id.cl_media_container, "field 'constraintLayoutVideo'", CardView.class);
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'tvAuthorName'", TextView.class);
    target.tvPostDate = Utils.findRequiredViewAsType(source, R.id.tvPostDate, "field 'tvPostDate'", TextView.class);
    target.ibPostAction = Utils.findRequiredViewAsType(source, R.id.iv_post_action, "field 'ibPostAction'", ImageButton.class);
    target.commentSection = Utils.findRequiredViewAsType(source, R.id.commentsCounterContainer, "field 'commentSection'", LinearLayout.class);
    target.tvTotalReactions = Utils.findRequiredViewAsType(source, R.id.tv_total_reactions, "field 'tvTotalReactions'", TextView.class);
    target.tvTotalComments = Utils.findRequiredViewAsType(source, R.id.tv_total_comments, "field 'tvTotalComments'", TextView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListPostAdapter.PostViewHolder target = this.target;
    // A second call throws instead of repeating the clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so a field added to one list must also
    // be added to the other.
    target.ivPostPhoto = null;
    target.civAuthor = null;
    target.tvCaption = null;
    target.frameLayoutMediaContainer = null;
    target.ivThumbnail = null;
    target.exoPlayButton = null;
    target.flPostMedia = null;
    target.constraintLayoutVideo = null;
    target.tvAuthorName = null;
    target.tvPostDate = null;
    target.ibPostAction = null;
    target.commentSection = null;
    target.tvTotalReactions = null;
    target.tvTotalComments = null;
    target.ivLike = null;
  }
}
