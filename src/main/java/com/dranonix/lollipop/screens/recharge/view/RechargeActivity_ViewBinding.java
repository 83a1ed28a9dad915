/*
 * Connects the recharge activity's four view fields to the views in its layout and releases them
 * again. The one-argument constructor searches the window's decor view, so it only finds the
 * fields once the content view is set. Each lookup requires its id to exist with the given type.
 * unbind nulls the fields, and a second call throws because the target is already cleared.
 */
package com.dranonix.lollipop.screens.recharge.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target, View source) {
    this.target = target;

    target.tvNumberCoin = Utils.findRequiredViewAsType(source, R.id.tv_number_coin, "field 'tvNumberCoin'", TextView.class);
    target.rvCoin = Utils.findRequiredViewAsType(source, R.id.rv_coin, "field 'rvCoin'", RecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvContractId = Utils.findRequiredViewAsType(source, R.id.tv_contract_id, "field 'tvContractId'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNumberCoin = null;
    target.rvCoin = null;
    target.ivBack = null;
    target.tvContractId = null;
  }
}
