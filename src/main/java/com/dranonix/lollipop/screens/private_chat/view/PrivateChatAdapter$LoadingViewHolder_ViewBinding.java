/*
 * Connects a LoadingViewHolder to its row layout: the constructor finds the progress bar by id and
 * stores it in the holder, and unbind clears that field so the holder stops referring to the view.
 */
package com.dranonix.lollipop.screens.private_chat.view;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

public class PrivateChatAdapter$LoadingViewHolder_ViewBinding implements Unbinder {
  private PrivateChatAdapter.LoadingViewHolder target;

  @UiThread
  public PrivateChatAdapter$LoadingViewHolder_ViewBinding(PrivateChatAdapter.LoadingViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a ProgressBar; the quoted
    // text names the field in that error.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_item_loading, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateChatAdapter.LoadingViewHolder target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
