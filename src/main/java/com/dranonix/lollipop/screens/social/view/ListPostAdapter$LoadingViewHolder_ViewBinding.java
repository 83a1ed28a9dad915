/*
 * Looks up the loading row's progress bar in the inflated row view and stores it in the holder,
 * then clears that reference on unbind.
 */
package com.dranonix.lollipop.screens.social.view;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

public class ListPostAdapter$LoadingViewHolder_ViewBinding implements Unbinder {
  private ListPostAdapter.LoadingViewHolder target;

  @UiThread
  public ListPostAdapter$LoadingViewHolder_ViewBinding(ListPostAdapter.LoadingViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout has no view with this id or if that view is not a ProgressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_item_loading, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListPostAdapter.LoadingViewHolder target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
