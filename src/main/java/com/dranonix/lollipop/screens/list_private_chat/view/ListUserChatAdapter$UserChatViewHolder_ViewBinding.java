/*
 * Connects a chat-list row's three views to a UserChatViewHolder's fields and clears them again.
 * The constructor finds each view by id in the row and checks its type, and unbind sets the fields
 * to null.
 */
package com.dranonix.lollipop.screens.list_private_chat.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ListUserChatAdapter$UserChatViewHolder_ViewBinding implements Unbinder {
  private ListUserChatAdapter.UserChatViewHolder target;

  @UiThread
  public ListUserChatAdapter$UserChatViewHolder_ViewBinding(ListUserChatAdapter.UserChatViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and names
    // the field in its message.
    target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_user_chat_avatar, "field 'civAvatar'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvLastMessage = Utils.findRequiredViewAsType(source, R.id.tv_last_message, "field 'tvLastMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListUserChatAdapter.UserChatViewHolder target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civAvatar = null;
    target.tvUserName = null;
    target.tvLastMessage = null;
  }
}
