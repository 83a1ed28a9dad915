/*
 * Connects an ExploreFragment to the views in its layout and later releases them. The constructor
 * looks up each widget in source by resource id and stores it in the matching fragment field.
 * unbind clears the same fields. The constructor must run before the fragment touches those
 * fields, and unbind may run at most once afterwards.
 */
package com.dranonix.lollipop.screens.explore.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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

public class ExploreFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null marks the bindings as already cleared.
   */
  private ExploreFragment target;

  public ExploreFragment_ViewBinding(ExploreFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing from source or the
    // view is not of the requested class. A layout change that drops or retypes one of these
    // widgets therefore fails at bind time instead of leaving a null field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.fabScrollToTop = Utils.findRequiredViewAsType(source, R.id.fab_scroll_to_top, "field 'fabScrollToTop'", FloatingActionButton.class);
    target.rvListUser = Utils.findRequiredViewAsType(source, R.id.rv_list_user_explore, "field 'rvListUser'", RecyclerView.class);
    // This lookup has no type check, so any View with the slide_up_panel id is accepted.
    target.slideUpView = Utils.findRequiredView(source, R.id.slide_up_panel, "field 'slideUpView'");
    target.tvUserDetailName = Utils.findRequiredViewAsType(source, R.id.tv_user_detail_name, "field 'tvUserDetailName'", TextView.class);
    target.tvUserDetailId = Utils.findRequiredViewAsType(source, R.id.tv_user_detail_id, "field 'tvUserDetailId'", TextView.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'btnFollow'", Button.class);
    target.btnFollowed = Utils.findRequiredViewAsType(source, R.id.btn_followed, "field 'btnFollowed'", Button.class);
    target.btnMessage = Utils.findRequiredViewAsType(source, R.id.btn_message, "field 'btnMessage'", Button.class);
    target.ivUserDetailAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_detail_avatar, "field 'ivUserDetailAvatar'", ImageView.class);
    target.tvReport = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'tvReport'", TextView.class);
    target.tvUserIntro = Utils.findRequiredViewAsType(source, R.id.tv_user_detail_intro, "field 'tvUserIntro'", TextView.class);
    target.tvBlock = Utils.findRequiredViewAsType(source, R.id.tv_block, "field 'tvBlock'", TextView.class);
    target.btnBanUser = Utils.findRequiredViewAsType(source, R.id.btn_ban_user, "field 'btnBanUser'", Button.class);
    target.iBtnCloseSlidePanel = Utils.findRequiredViewAsType(source, R.id.btn_close_slide_panel, "field 'iBtnCloseSlidePanel'", ImageButton.class);
    target.btnWall = Utils.findRequiredViewAsType(source, R.id.btn_wall, "field 'btnWall'", Button.class);
    target.ivSearchUser = Utils.findRequiredViewAsType(source, R.id.iv_search_user, "field 'ivSearchUser'", ImageView.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", LinearLayout.class);
    target.tvCancelSearch = Utils.findRequiredViewAsType(source, R.id.tv_cancel_search, "field 'tvCancelSearch'", TextView.class);
    target.ivClearSearch = Utils.findRequiredViewAsType(source, R.id.iv_clear_search, "field 'ivClearSearch'", ImageView.class);
    // The layout must use the AppCompat auto-complete widget or a subclass for this id.
    target.actSearch = Utils.findRequiredViewAsType(source, R.id.act_search, "field 'actSearch'", AppCompatAutoCompleteTextView.class);
    target.pbSearch = Utils.findRequiredViewAsType(source, R.id.pb_search, "field 'pbSearch'", ProgressBar.class);
    target.ivSearchIcon = Utils.findRequiredViewAsType(source, R.id.iv_search_icon, "field 'ivSearchIcon'", ImageView.class);
    target.autocompleteContainer = Utils.findRequiredViewAsType(source, R.id.autocomplete_container, "field 'autocompleteContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ExploreFragment target = this.target;
    // A second unbind throws because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields below keeps the binding marked as cleared even if a later
    // step fails.
    this.target = null;

    // Nulling each field drops the fragment's references to the old views; the fragment must not
    // use these fields after unbind until it is bound again.
    target.tvTitle = null;
    target.swipeRefreshLayout = null;
    target.fabScrollToTop = null;
    target.rvListUser = null;
    target.slideUpView = null;
    target.tvUserDetailName = null;
    target.tvUserDetailId = null;
    target.btnFollow = null;
    target.btnFollowed = null;
    target.btnMessage = null;
    target.ivUserDetailAvatar = null;
    target.tvReport = null;
    target.tvUserIntro = null;
    target.tvBlock = null;
    target.btnBanUser = null;
    target.iBtnCloseSlidePanel = null;
    target.btnWall = null;
    target.ivSearchUser = null;
    target.layoutSearch = null;
    target.tvCancelSearch = null;
    target.ivClearSearch = null;
    target.actSearch = null;
    target.pbSearch = null;
    target.ivSearchIcon = null;
    // The cleared fields must match the constructor's list one for one, or a view stays referenced
    // after unbind.
    target.autocompleteContainer = null;
  }
}
