/*
 * Binds a user row's circular avatar view from the civ_avatar id when the holder is built and sets
 * it to null on unbind. A layout without that id fails at construction.
 */
package com.dranonix.lollipop.screens.stream_room.list_user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ListUserAdapter$UserViewHolder_ViewBinding implements Unbinder {
  private ListUserAdapter.UserViewHolder target;

  public ListUserAdapter$UserViewHolder_ViewBinding(ListUserAdapter.UserViewHolder target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'avatar'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    ListUserAdapter.UserViewHolder target = this.target;
    // Allows only one unbind, because target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
  }
}
