/*
 * Connects a VIP list row holder to its layout: the constructor looks up the coin value text, name
 * text and crown image by id in the row view and stores them in the holder's fields, and unbind
 * later sets those fields back to null.
 */
package com.dranonix.lollipop.screens.purchase_vip.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

public class ListVipAdapter$VipViewHolder_ViewBinding implements Unbinder {
  private ListVipAdapter.VipViewHolder target;

  @UiThread
  public ListVipAdapter$VipViewHolder_ViewBinding(ListVipAdapter.VipViewHolder target,
      View source) {
    this.target = target;

    target.tvCoinValue = Utils.findRequiredViewAsType(source, R.id.tv_vip_coin_value, "field 'tvCoinValue'", TextView.class);
    target.tvVipName = Utils.findRequiredViewAsType(source, R.id.tv_vip_name, "field 'tvVipName'", TextView.class);
    target.ivVipCrown = Utils.findRequiredViewAsType(source, R.id.iv_vip_crown, "field 'ivVipCrown'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListVipAdapter.VipViewHolder target = this.target;
    // A second unbind, made after the target has been cleared, fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCoinValue = null;
    target.tvVipName = null;
    target.ivVipCrown = null;
  }
}
