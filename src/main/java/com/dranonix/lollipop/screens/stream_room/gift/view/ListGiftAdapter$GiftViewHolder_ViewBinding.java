/*
 * Wires a gift view holder's image and price views from its item layout and clears them on unbind.
 * Both lookups are required, so a layout that lacks either id fails when the holder is built.
 */
package com.dranonix.lollipop.screens.stream_room.gift.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

public class ListGiftAdapter$GiftViewHolder_ViewBinding implements Unbinder {
  private ListGiftAdapter.GiftViewHolder target;

  public ListGiftAdapter$GiftViewHolder_ViewBinding(ListGiftAdapter.GiftViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.iv_gift_image, "field 'image'", ImageView.class);
    target.tvGiftDiamond = Utils.findRequiredViewAsType(source, R.id.tv_gift_price, "field 'tvGiftDiamond'", TextView.class);
  }

  @Override
  public void unbind() {
    ListGiftAdapter.GiftViewHolder target = this.target;
    // Allows only one unbind, because target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.tvGiftDiamond = null;
  }
}
