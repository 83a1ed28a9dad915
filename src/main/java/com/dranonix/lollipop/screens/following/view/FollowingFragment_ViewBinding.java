/*
 * Connects a FollowingFragment's view fields to the widgets found in a layout, and later clears
 * them. The constructor looks up each view by resource id under the given root and assigns it to
 * the fragment's field, and unbind sets the same fields back to null. The two methods must cover
 * the same fields, and unbind may run only once per binding.
 */
package com.dranonix.lollipop.screens.following.view;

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

public class FollowingFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null marks a binding that has already been
     * released.
     */
    private FollowingFragment target;

    /**
     * source is the inflated root whose subtree is searched. Every lookup is required, so a
     * missing id or a view of the wrong class makes the constructor throw instead of leaving a
     * field null.
     */
    public FollowingFragment_ViewBinding(FollowingFragment target, View source) {
        this.target = target;

        // The quoted text names the field only for the exception message raised when the lookup
        // fails.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.fabScrollToTop = Utils.findRequiredViewAsType(source, R.id.fab_scroll_to_top, "field 'fabScrollToTop'", FloatingActionButton.class);
        // The field is named rvListUser while its id is rv_list_following; the lookup uses the id.
        target.rvListUser = Utils.findRequiredViewAsType(source, R.id.rv_list_following, "field 'rvListUser'", RecyclerView.class);
        // slideUpView is looked up without a type, so it is kept as a plain View.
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

        // The remaining lookups bind the search bar, its autocomplete input and progress
        // indicator, and the empty-list image.
        target.ivSearchUser = Utils.findRequiredViewAsType(source, R.id.iv_search_user, "field 'ivSearchUser'", ImageView.class);
        target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", LinearLayout.class);
        target.tvCancelSearch = Utils.findRequiredViewAsType(source, R.id.tv_cancel_search, "field 'tvCancelSearch'", TextView.class);
        target.ivClearSearch = Utils.findRequiredViewAsType(source, R.id.iv_clear_search, "field 'ivClearSearch'", ImageView.class);
        // The view at act_search must be an AppCompatAutoCompleteTextView, or the type check
        // fails.
        target.actSearch = Utils.findRequiredViewAsType(source, R.id.act_search, "field 'actSearch'", AppCompatAutoCompleteTextView.class);
        target.pbSearch = Utils.findRequiredViewAsType(source, R.id.pb_search, "field 'pbSearch'", ProgressBar.class);
        target.ivSearchIcon = Utils.findRequiredViewAsType(source, R.id.iv_search_icon, "field 'ivSearchIcon'", ImageView.class);
        target.autocompleteContainer = Utils.findRequiredViewAsType(source, R.id.autocomplete_container, "field 'autocompleteContainer'", RelativeLayout.class);
        target.ivEmptyView = Utils.findRequiredViewAsType(source, R.id.iv_empty_view, "field 'ivEmptyView'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is cleared, so the nulling below still
        // has an object to work on.
        FollowingFragment target = this.target;
        // A second unbind call finds target already null and throws, so callers must unbind
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so the fragment holds no widget
        // references after unbinding; a field added above needs a matching line below.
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
        target.autocompleteContainer = null;
        target.ivEmptyView = null;

    }
}
