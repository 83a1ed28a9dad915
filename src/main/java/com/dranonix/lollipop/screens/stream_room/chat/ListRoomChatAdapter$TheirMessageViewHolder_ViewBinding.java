/*
 * Looks up the message row's container and text view in the item view and stores them in the
 * holder's fields. Unbind nulls both fields and may run only once, because the target is cleared
 * first.
 */
package com.dranonix.lollipop.screens.stream_room.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

public class ListRoomChatAdapter$TheirMessageViewHolder_ViewBinding implements Unbinder {
  private ListRoomChatAdapter.TheirMessageViewHolder target;

  @UiThread
  public ListRoomChatAdapter$TheirMessageViewHolder_ViewBinding(ListRoomChatAdapter.TheirMessageViewHolder target,
      View source) {
    this.target = target;

    target.llMessageContent = Utils.findRequiredViewAsType(source, R.id.ll_message_content, "field 'llMessageContent'", LinearLayout.class);
    // Both lookups search the same source view, so the item layout must contain both ids.
    target.tvMessageContent = Utils.findRequiredViewAsType(source, R.id.tv_message_content, "field 'tvMessageContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListRoomChatAdapter.TheirMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means a repeated unbind fails on the null check above.
    this.target = null;

    target.llMessageContent = null;
    target.tvMessageContent = null;
  }
}
