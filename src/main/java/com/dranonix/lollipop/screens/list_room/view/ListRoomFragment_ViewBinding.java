/*
 * Connects the list-room fragment's view fields to views under a given root and later releases
 * them. The constructor finds each view by resource id with ButterKnife's
 * Utils.findRequiredViewAsType and writes it straight into a field of the fragment, so those
 * fields must be reachable from this package. unbind nulls the same thirteen fields and forgets
 * the fragment; it can run once per binding, and a second call throws.
 */
package com.dranonix.lollipop.screens.list_room.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranonix.lollipop.R;

public class ListRoomFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value here is how a repeated unbind is
   * detected.
   */
  private ListRoomFragment target;

  /**
   * Each lookup throws if the id is missing under source or the view is not of the requested
   * class, and the quoted field name only feeds that error message. A layout without, say,
   * R.id.pb_search therefore fails here rather than later with a null field.
   */
  public ListRoomFragment_ViewBinding(ListRoomFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.fabScrollToTop = Utils.findRequiredViewAsType(source, R.id.fab_scroll_to_top, "field 'fabScrollToTop'", FloatingActionButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
    target.ivEmptyView = Utils.findRequiredViewAsType(source, R.id.iv_empty_view, "field 'ivEmptyView'", ImageView.class);
    target.rvListRoom = Utils.findRequiredViewAsType(source, R.id.rv_list_room, "field 'rvListRoom'", RecyclerView.class);
    target.ivSearchUser = Utils.findRequiredViewAsType(source, R.id.iv_search_user, "field 'ivSearchUser'", ImageView.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", LinearLayout.class);
    target.tvCancelSearch = Utils.findRequiredViewAsType(source, R.id.tv_cancel_search, "field 'tvCancelSearch'", TextView.class);
    target.ivClearSearch = Utils.findRequiredViewAsType(source, R.id.iv_clear_search, "field 'ivClearSearch'", ImageView.class);
    target.actSearch = Utils.findRequiredViewAsType(source, R.id.act_search, "field 'actSearch'", AppCompatAutoCompleteTextView.class);
    target.pbSearch = Utils.findRequiredViewAsType(source, R.id.pb_search, "field 'pbSearch'", ProgressBar.class);
    target.ivSearchIcon = Utils.findRequiredViewAsType(source, R.id.iv_search_icon, "field 'ivSearchIcon'", ImageView.class);
    target.autocompleteContainer = Utils.findRequiredViewAsType(source, R.id.autocomplete_container, "field 'autocompleteContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The fragment is read into a local before the field is cleared, so its views can still be
    // nulled below while this binding already counts as unbound.
    ListRoomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the fragment outlive its view tree without holding the views
    // in memory.
    target.swipeRefreshLayout = null;
    target.fabScrollToTop = null;
    target.tvTitle = null;
    target.ivEmptyView = null;
    target.rvListRoom = null;
    target.ivSearchUser = null;
    target.layoutSearch = null;
    target.tvCancelSearch = null;
    target.ivClearSearch = null;
    target.actSearch = null;
    target.pbSearch = null;
    target.ivSearchIcon = null;
    target.autocompleteContainer = null;
  }
}
