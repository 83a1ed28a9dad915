/*
 * Connects a room row's holder to its layout: the constructor fills seven holder fields from the
 * inflated view by id, and unbind sets them back to null. A second unbind throws
 * IllegalStateException because the target reference is cleared on the first.
 */
package com.dranonix.lollipop.screens.list_room.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

import org.apmem.tools.layouts.FlowLayout;

public class ListRoomAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  private ListRoomAdapter.VideoViewHolder target;

  public ListRoomAdapter$VideoViewHolder_ViewBinding(ListRoomAdapter.VideoViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is not found in the view, or, for the typed lookups, if the
    // view has another class; the quoted text names the field in that error.
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'tvAuthorName'", TextView.class);
    target.tvRoomTitle = Utils.findRequiredViewAsType(source, R.id.tv_room_title, "field 'tvRoomTitle'", TextView.class);
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'ivThumbnail'", ImageView.class);
    target.ivLevel = Utils.findRequiredViewAsType(source, R.id.iv_level, "field 'ivLevel'", ImageView.class);
    // The two padding views are read as plain View, so no type check applies to them.
    target.viewPaddingLeft = Utils.findRequiredView(source, R.id.view_padding_left, "field 'viewPaddingLeft'");
    target.viewPaddingRight = Utils.findRequiredView(source, R.id.view_padding_right, "field 'viewPaddingRight'");
    target.tagContainer = Utils.findRequiredViewAsType(source, R.id.tagContainer, "field 'tagContainer'", FlowLayout.class);
  }

  @Override
  public void unbind() {
    ListRoomAdapter.VideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAuthorName = null;
    target.tvRoomTitle = null;
    target.ivThumbnail = null;
    target.ivLevel = null;
    target.viewPaddingLeft = null;
    target.viewPaddingRight = null;
    target.tagContainer = null;
  }
}
