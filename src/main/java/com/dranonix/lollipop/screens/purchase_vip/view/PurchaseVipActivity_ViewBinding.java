/*
 * Fills PurchaseVipActivity's back button, coin count text and VIP list fields from its layout,
 * and clears them again on unbind. Each lookup throws if the id is missing or the view has another
 * type, so the layout must keep these ids with these view classes.
 */
package com.dranonix.lollipop.screens.purchase_vip.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

public class PurchaseVipActivity_ViewBinding implements Unbinder {
  private PurchaseVipActivity target;

  @UiThread
  public PurchaseVipActivity_ViewBinding(PurchaseVipActivity target) {
    // With no explicit root, the window's decor view is searched, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchaseVipActivity_ViewBinding(PurchaseVipActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvNumberCoin = Utils.findRequiredViewAsType(source, R.id.tv_number_coin, "field 'tvNumberCoin'", TextView.class);
    target.rvVip = Utils.findRequiredViewAsType(source, R.id.rv_vip, "field 'rvVip'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseVipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvNumberCoin = null;
    target.rvVip = null;
  }
}
