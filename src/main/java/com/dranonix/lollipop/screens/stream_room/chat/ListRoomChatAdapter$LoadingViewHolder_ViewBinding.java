/*
 * Connects the loading row holder to its progress bar: the constructor looks the bar up in the
 * item view, and unbind clears it. Unbind works once. A second call throws because the target
 * reference has already been cleared.
 */
package com.dranonix.lollipop.screens.stream_room.chat;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

public class ListRoomChatAdapter$LoadingViewHolder_ViewBinding implements Unbinder {
  private ListRoomChatAdapter.LoadingViewHolder target;

  @UiThread
  public ListRoomChatAdapter$LoadingViewHolder_ViewBinding(ListRoomChatAdapter.LoadingViewHolder target,
      View source) {
    this.target = target;

    // The quoted field description is used in the error raised when the id is absent from the
    // source view.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_item_loading, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListRoomChatAdapter.LoadingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
