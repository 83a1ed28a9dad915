/*
 * Connects ListPrivateChatActivity's view fields to the views in its layout and clears them again.
 * The one-argument constructor searches the activity window's decor view. The two-argument
 * constructor looks up each id in the given root and assigns it to the matching field. unbind may
 * run only once per binding.
 */
package com.dranonix.lollipop.screens.list_private_chat.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranonix.lollipop.R;

public class ListPrivateChatActivity_ViewBinding implements Unbinder {
    private ListPrivateChatActivity target;

    public ListPrivateChatActivity_ViewBinding(ListPrivateChatActivity target) {
        // Searching from the decor view covers the whole window, so this works once setContentView
        // has run.
        this(target, target.getWindow().getDecorView());
    }

    public ListPrivateChatActivity_ViewBinding(ListPrivateChatActivity target, View source) {
        this.target = target;

        // Each lookup is required: the quoted field name identifies the field in the error raised
        // when the id is missing or the view has another type.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh,
                "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.fabScrollToTop = Utils.findRequiredViewAsType(source, R.id.fab_scroll_to_top,
                "field 'fabScrollToTop'", FloatingActionButton.class);
        target.rvListUserChat = Utils.findRequiredViewAsType(source, R.id.rv_list_user_chat,
                "field 'rvListUserChat'", RecyclerView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back,
                "field 'ivBack'", ImageView.class);
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search_user_chat,
                "field 'ivSearch'", ImageView.class);
        target.ivEmptyView = Utils.findRequiredViewAsType(source, R.id.iv_empty_view,
                "field 'ivEmptyView'", ImageView.class);
    }

    @Override
    public void unbind() {
        ListPrivateChatActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind call fail with IllegalStateException instead
        // of repeating the work.
        this.target = null;

        target.swipeRefreshLayout = null;
        target.fabScrollToTop = null;
        target.rvListUserChat = null;
        target.ivBack = null;
        target.ivSearch = null;
        target.ivEmptyView = null;
    }
}
