/*
 * Fills a coin row holder's two text fields from the row view by id and clears them again. The
 * constructor requires each id to be present as a TextView and fails otherwise. unbind may run
 * only once, because a second call finds the target already null and throws.
 */
package com.dranonix.lollipop.screens.recharge.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

public class ListCoinAdapter$CoinViewHolder_ViewBinding implements Unbinder {
  private ListCoinAdapter.CoinViewHolder target;

  @UiThread
  public ListCoinAdapter$CoinViewHolder_ViewBinding(ListCoinAdapter.CoinViewHolder target,
      View source) {
    this.target = target;

    target.tvCoinValue = Utils.findRequiredViewAsType(source, R.id.tv_coin_value, "field 'tvCoinValue'", TextView.class);
    target.tvCoinPrice = Utils.findRequiredViewAsType(source, R.id.tv_coin_price, "field 'tvCoinPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListCoinAdapter.CoinViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCoinValue = null;
    target.tvCoinPrice = null;
  }
}
