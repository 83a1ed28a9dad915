/*
 * Connects a loading row's holder to its layout: the constructor looks up the progress bar by id
 * and stores it in the holder, throwing if the view is absent or of another type. unbind clears
 * that field and may run only once, because the target reference is cleared on the first call and
 * a second call throws IllegalStateException.
 */
package com.dranonix.lollipop.screens.list_room.view;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

public class ListRoomAdapter$LoadingViewHolder_ViewBinding implements Unbinder {
  private ListRoomAdapter.LoadingViewHolder target;

  public ListRoomAdapter$LoadingViewHolder_ViewBinding(ListRoomAdapter.LoadingViewHolder target,
      View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_item_loading, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ListRoomAdapter.LoadingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
