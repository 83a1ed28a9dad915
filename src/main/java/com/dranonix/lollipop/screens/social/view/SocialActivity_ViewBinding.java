/*
 * Connects SocialActivity's toolbar controls, post list, empty-state image, refresh container and
 * scroll-to-top button to views in its layout, and nulls them on unbind so that the activity no
 * longer holds them. Each lookup throws if the id is missing or the view has another type.
 */
package com.dranonix.lollipop.screens.social.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.custom_view.ExoPlayerRecyclerView;

public class SocialActivity_ViewBinding implements Unbinder {
  private SocialActivity target;

  public SocialActivity_ViewBinding(SocialActivity target) {
    // With no root given, the window's decor view is searched, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public SocialActivity_ViewBinding(SocialActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivCreatePost = Utils.findRequiredViewAsType(source, R.id.iv_create_post, "field 'ivCreatePost'", ImageView.class);
    // The post list is typed as ExoPlayerRecyclerView, so rv_post in the layout must be that class
    // or a subclass of it.
    target.rvPost = Utils.findRequiredViewAsType(source, R.id.rv_post, "field 'rvPost'", ExoPlayerRecyclerView.class);
    target.ivEmptyView = Utils.findRequiredViewAsType(source, R.id.iv_empty_view, "field 'ivEmptyView'", ImageView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.fabScrollToTop = Utils.findRequiredViewAsType(source, R.id.fab_scroll_to_top, "field 'fabScrollToTop'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    SocialActivity target = this.target;
    // A second unbind throws instead of passing silently, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.ivCreatePost = null;
    target.rvPost = null;
    target.ivEmptyView = null;
    target.swipeRefreshLayout = null;
    target.fabScrollToTop = null;
  }
}
