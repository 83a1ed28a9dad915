/*
 * Connects a TheirMessageViewHolder to the views of its row layout. The constructor resolves
 * eighteen views by id and writes them into the holder's fields. unbind nulls the same eighteen
 * fields and drops the holder reference, so it can run only once per binding.
 */
package com.dranonix.lollipop.screens.private_chat.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnora.library.view.LinkPreviewView;
import com.dranonix.lollipop.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PrivateChatAdapter$TheirMessageViewHolder_ViewBinding implements Unbinder {
  private PrivateChatAdapter.TheirMessageViewHolder target;

  @UiThread
  public PrivateChatAdapter$TheirMessageViewHolder_ViewBinding(
      PrivateChatAdapter.TheirMessageViewHolder target, View source) {
    // The holder is kept only so unbind can find it later; the lookups below write straight into
    // its fields.
    this.target = target;

    // Each lookup throws an IllegalStateException if the id is missing from the layout or the view
    // has another type, and the quoted field description goes into that message. One missing view
    // stops the whole row from binding.
    target.tvMessageContent = Utils.findRequiredViewAsType(source, R.id.tv_message_content, "field 'tvMessageContent'", TextView.class);
    target.tvMessageCreateAt = Utils.findRequiredViewAsType(source, R.id.tv_message_create_at, "field 'tvMessageCreateAt'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    // This view is looked up without a type cast, so any View under this id is accepted.
    target.viewPaddingBottom = Utils.findRequiredView(source, R.id.view_padding_bottom, "field 'viewPaddingBottom'");
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.llMessageContainer = Utils.findRequiredViewAsType(source, R.id.ll_message_container, "field 'llMessageContainer'", LinearLayout.class);
    target.llMessageContent = Utils.findRequiredViewAsType(source, R.id.ll_message_content, "field 'llMessageContent'", LinearLayout.class);
    // LinkPreviewView comes from an outside library, so the layout must use that class under this
    // id for the cast to succeed.
    target.linkPreviewView = Utils.findRequiredViewAsType(source, R.id.link_preview, "field 'linkPreviewView'", LinkPreviewView.class);
    target.audioContainer = Utils.findRequiredViewAsType(source, R.id.audio_container, "field 'audioContainer'", LinearLayout.class);
    target.ivPlayAudio = Utils.findRequiredViewAsType(source, R.id.iv_play_audio, "field 'ivPlayAudio'", ImageView.class);
    target.tvAudioDuration = Utils.findRequiredViewAsType(source, R.id.tv_audio_duration, "field 'tvAudioDuration'", TextView.class);
    target.frameLayoutMediaContainer = Utils.findRequiredViewAsType(source, R.id.fl_media_container, "field 'frameLayoutMediaContainer'", FrameLayout.class);
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'ivThumbnail'", ImageView.class);
    target.exoPlayButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'exoPlayButton'", ImageButton.class);
    target.flPostMedia = Utils.findRequiredViewAsType(source, R.id.chat_media, "field 'flPostMedia'", FrameLayout.class);
    target.cardViewLayoutVideo = Utils.findRequiredViewAsType(source, R.id.cl_media_container, "field 'cardViewLayoutVideo'", CardView.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_chat_photo, "field 'ivPhoto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local first lets the method check for a repeated call and still clear
    // the fields after this.target is nulled.
    PrivateChatAdapter.TheirMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields cleared here must match the ones set in the constructor; a field left out would
    // keep holding its view after unbind.
    target.tvMessageContent = null;
    target.tvMessageCreateAt = null;
    target.ivAvatar = null;
    target.viewPaddingBottom = null;
    target.tvDate = null;
    target.tvUserName = null;
    target.llMessageContainer = null;
    target.llMessageContent = null;
    target.linkPreviewView = null;
    target.audioContainer = null;
    target.ivPlayAudio = null;
    target.tvAudioDuration = null;
    target.frameLayoutMediaContainer = null;
    target.ivThumbnail = null;
    target.exoPlayButton = null;
    target.flPostMedia = null;
    target.cardViewLayoutVideo = null;
    target.ivPhoto = null;
  }
}
