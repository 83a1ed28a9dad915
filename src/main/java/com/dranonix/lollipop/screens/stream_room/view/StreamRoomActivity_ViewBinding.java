/*
 * Connects StreamRoomActivity's view fields to the views of its layout and later disconnects them.
 * The constructor looks up each resource id under a root view and stores the result, cast to the
 * field's type, directly in the activity's field, so those fields must be visible to this package.
 * unbind nulls the same fields and the stored target, and after that the binding cannot be used
 * again. Views are only stored here; no click handlers or other listeners are attached, so the
 * activity must wire behaviour itself after binding. Layout ids and field names differ in places,
 * so a rename must update the id, the field and the error description together.
 */
package com.dranonix.lollipop.screens.stream_room.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ralrinor.com.heartfloat.HeartFloatLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.agrawalsuneet.dotsloader.loaders.AllianceLoader;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.custom_view.EditTextBackEvent;
import com.dranonix.lollipop.custom_view.agora.GridVideoViewContainer;
import com.wunderlist.slidinglayer.SlidingLayer;

import de.hdodenhof.circleimageview.CircleImageView;

import thuannv.heartslayout.HeartsLayout;

/**
 * Implements ButterKnife's Unbinder, so the activity can keep this object and call unbind() when
 * its views should be released.
 */
public class StreamRoomActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; set once by the constructor and nulled by unbind, which
   * makes a second unbind fail.
   */
  private StreamRoomActivity target;

  /**
   * Uses the window's decor view as the search root, so every id below is looked up anywhere in
   * the activity's whole view hierarchy and the content view must already be set.
   */
  @UiThread
  public StreamRoomActivity_ViewBinding(StreamRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Sets target before any lookup, so if a lookup throws, the fields already bound stay set on the
   * activity.
   */
  @UiThread
  public StreamRoomActivity_ViewBinding(StreamRoomActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call searches source for the id and casts the view to the given
    // class; a missing id or a wrong type raises an exception whose message includes the quoted
    // field description.
    target.frameLayoutHostContainer = Utils.findRequiredViewAsType(source, R.id.frame_host_container, "field 'frameLayoutHostContainer'", FrameLayout.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'btnBack'", ImageView.class);
    target.tvWaitForHostStream = Utils.findRequiredViewAsType(source, R.id.tv_waiting_for_host, "field 'tvWaitForHostStream'", TextView.class);
    target.rvListUser = Utils.findRequiredViewAsType(source, R.id.rv_list_user, "field 'rvListUser'", RecyclerView.class);
    // The sliding panel and the root layout are bound early; the order of lookups does not matter
    // because each call is independent of the others.
    target.slidingLayer = Utils.findRequiredViewAsType(source, R.id.slidingLayer1, "field 'slidingLayer'", SlidingLayer.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
    target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
    target.ivFollow = Utils.findRequiredViewAsType(source, R.id.iv_follow, "field 'ivFollow'", ImageView.class);
    target.ivFollowDone = Utils.findRequiredViewAsType(source, R.id.iv_follow_done, "field 'ivFollowDone'", ImageView.class);
    target.tvIdolName = Utils.findRequiredViewAsType(source, R.id.tv_idol_name, "field 'tvIdolName'", TextView.class);
    // The field for the number of users is bound to the generic tv_info id, not to an id named
    // after it.
    target.tvNumberUserInRoom = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvNumberUserInRoom'", TextView.class);
    target.tvIdolCoin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'tvIdolCoin'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.rvChat = Utils.findRequiredViewAsType(source, R.id.rv_chat_message, "field 'rvChat'", RecyclerView.class);
    // The message box is bound as the app's EditTextBackEvent type, so the layout must declare
    // that class or the cast fails.
    target.edtMessage = Utils.findRequiredViewAsType(source, R.id.edt_message, "field 'edtMessage'", EditTextBackEvent.class);
    target.btnSendMessage = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSendMessage'", Button.class);
    // The send-message progress field is bound to the plain progressBar id and must be an
    // AllianceLoader in the layout.
    target.progressBarSendMessage = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBarSendMessage'", AllianceLoader.class);
    target.llContentChatInputAndButton = Utils.findRequiredViewAsType(source, R.id.ll_content_chat_input_and_button, "field 'llContentChatInputAndButton'", LinearLayout.class);
    target.rlContentFunctionButton = Utils.findRequiredViewAsType(source, R.id.rl_contain_function_button, "field 'rlContentFunctionButton'", RelativeLayout.class);
    target.llContentChatInput = Utils.findRequiredViewAsType(source, R.id.ll_contain_chat_input, "field 'llContentChatInput'", LinearLayout.class);
    // Chat, share, switch-camera, gift and heart buttons are bound in a row; all are ImageViews.
    target.ivChat = Utils.findRequiredViewAsType(source, R.id.iv_chat, "field 'ivChat'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.ivSwitchCamera = Utils.findRequiredViewAsType(source, R.id.iv_switch_camera, "field 'ivSwitchCamera'", ImageView.class);
    target.ivGift = Utils.findRequiredViewAsType(source, R.id.iv_gift, "field 'ivGift'", ImageView.class);
    target.ivHeart = Utils.findRequiredViewAsType(source, R.id.iv_heart, "field 'ivHeart'", ImageView.class);
    // Gift picker pieces: a ViewPager and the TabLayout for its pages, followed by the heart and
    // gift animation layouts.
    target.viewPagerGift = Utils.findRequiredViewAsType(source, R.id.vp_gift, "field 'viewPagerGift'", ViewPager.class);
    target.tabLayoutGift = Utils.findRequiredViewAsType(source, R.id.tabLayout_gift, "field 'tabLayoutGift'", TabLayout.class);
    target.heartsLayout = Utils.findRequiredViewAsType(source, R.id.hl_heart, "field 'heartsLayout'", HeartsLayout.class);
    target.rlContentGift = Utils.findRequiredViewAsType(source, R.id.content_gift, "field 'rlContentGift'", RelativeLayout.class);
    target.ivCurrentGift = Utils.findRequiredViewAsType(source, R.id.iv_current_gift, "field 'ivCurrentGift'", ImageView.class);
    target.ivFullScreenSlide = Utils.findRequiredViewAsType(source, R.id.iv_full_screen_slide, "field 'ivFullScreenSlide'", ImageView.class);
    target.floatLayoutGift = Utils.findRequiredViewAsType(source, R.id.floatGift, "field 'floatLayoutGift'", HeartFloatLayout.class);
    target.llContentSendGift = Utils.findRequiredViewAsType(source, R.id.send_gift_content, "field 'llContentSendGift'", LinearLayout.class);
    target.civAvatarSenderGift = Utils.findRequiredViewAsType(source, R.id.civ_avatar_sender_gift, "field 'civAvatarSenderGift'", CircleImageView.class);
    // Views for the VIP-join banner: container, car and god-mode images, avatar, crown and name.
    target.llContentVipJoin = Utils.findRequiredViewAsType(source, R.id.vip_join_content, "field 'llContentVipJoin'", LinearLayout.class);
    target.ivCarVip = Utils.findRequiredViewAsType(source, R.id.iv_car, "field 'ivCarVip'", ImageView.class);
    target.ivVipGod = Utils.findRequiredViewAsType(source, R.id.iv_god_mode, "field 'ivVipGod'", ImageView.class);
    target.civAvatarVip = Utils.findRequiredViewAsType(source, R.id.civ_vip_avatar, "field 'civAvatarVip'", CircleImageView.class);
    target.ivVipCrown = Utils.findRequiredViewAsType(source, R.id.iv_vip_crown, "field 'ivVipCrown'", ImageView.class);
    target.tvVipName = Utils.findRequiredViewAsType(source, R.id.tv_vip_name, "field 'tvVipName'", TextView.class);
    // Bound with findRequiredView and no cast, so the slide-up panel may be any View type.
    target.slideUpView = Utils.findRequiredView(source, R.id.slide_up_panel, "field 'slideUpView'");
    // The user-detail panel's name, id, follow buttons, avatar, report, intro and block views come
    // next.
    target.tvUserDetailName = Utils.findRequiredViewAsType(source, R.id.tv_user_detail_name, "field 'tvUserDetailName'", TextView.class);
    target.tvUserDetailId = Utils.findRequiredViewAsType(source, R.id.tv_user_detail_id, "field 'tvUserDetailId'", TextView.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'btnFollow'", Button.class);
    target.btnFollowed = Utils.findRequiredViewAsType(source, R.id.btn_followed, "field 'btnFollowed'", Button.class);
    target.ivUserDetailAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_detail_avatar, "field 'ivUserDetailAvatar'", ImageView.class);
    target.tvReport = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'tvReport'", TextView.class);
    target.tvUserIntro = Utils.findRequiredViewAsType(source, R.id.tv_user_detail_intro, "field 'tvUserIntro'", TextView.class);
    target.tvBlock = Utils.findRequiredViewAsType(source, R.id.tv_block, "field 'tvBlock'", TextView.class);
    // The panel's close control is an ImageButton, unlike the ImageView buttons elsewhere in this
    // binding.
    target.iBtnCloseSlidePanel = Utils.findRequiredViewAsType(source, R.id.btn_close_slide_panel, "field 'iBtnCloseSlidePanel'", ImageButton.class);
    target.btnPrivateMessage = Utils.findRequiredViewAsType(source, R.id.btn_message, "field 'btnPrivateMessage'", Button.class);
    // Moderation controls: kick, ban and wall.
    target.tvKickUser = Utils.findRequiredViewAsType(source, R.id.tv_kick_user, "field 'tvKickUser'", TextView.class);
    target.btnBanUser = Utils.findRequiredViewAsType(source, R.id.btn_ban_user, "field 'btnBanUser'", Button.class);
    target.btnWall = Utils.findRequiredViewAsType(source, R.id.btn_wall, "field 'btnWall'", Button.class);
    // Thumbnail, play button and media containers for the embedded video, followed by the
    // ExoPlayer PlayerView itself.
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'ivThumbnail'", ImageView.class);
    target.ivPlayButton = Utils.findRequiredViewAsType(source, R.id.iv_play_button, "field 'ivPlayButton'", ImageView.class);
    target.frameMediaContainer = Utils.findRequiredViewAsType(source, R.id.frame_media_container, "field 'frameMediaContainer'", FrameLayout.class);
    target.videoPlayerContainer = Utils.findRequiredViewAsType(source, R.id.video_player_container, "field 'videoPlayerContainer'", ConstraintLayout.class);
    // The embedded player is bound from the video_view id, a different id from the player_view
    // that FullScreenVideoActivity uses in its own layout.
    target.exoPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'exoPlayerView'", PlayerView.class);
    target.ivFullScreen = Utils.findRequiredViewAsType(source, R.id.iv_full_screen, "field 'ivFullScreen'", ImageView.class);
    // The end-of-stream label uses the same tv_stream_end id as the full-screen screen, but in
    // this activity's layout.
    target.tvStreamEnd = Utils.findRequiredViewAsType(source, R.id.tv_stream_end, "field 'tvStreamEnd'", TextView.class);
    target.ivGiftImage = Utils.findRequiredViewAsType(source, R.id.iv_gift_image, "field 'ivGiftImage'", ImageView.class);
    target.tvGiftCount = Utils.findRequiredViewAsType(source, R.id.tv_gift_count, "field 'tvGiftCount'", TextView.class);
    target.ivJoinStream = Utils.findRequiredViewAsType(source, R.id.iv_join_stream, "field 'ivJoinStream'", ImageView.class);
    target.ivStopStream = Utils.findRequiredViewAsType(source, R.id.iv_stop_stream, "field 'ivStopStream'", ImageView.class);
    // The container for the grid of video views is the app's own GridVideoViewContainer class.
    target.gridVideoViewContainer = Utils.findRequiredViewAsType(source, R.id.grid_video_view_container, "field 'gridVideoViewContainer'", GridVideoViewContainer.class);
    // Also bound untyped, as a plain View, like slideUpView.
    target.viewMarginTopGridVideoContainer = Utils.findRequiredView(source, R.id.view_margin_top_grid_video_container, "field 'viewMarginTopGridVideoContainer'");
  }

  /**
   * Clears every field the constructor set, in the same order, so the activity stops holding its
   * views after its layout is gone.
   */
  @Override
  public void unbind() {
    StreamRoomActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before its fields, so this binding holds no reference to the
    // activity once unbind returns.
    this.target = null;

    // After this point the activity's view fields are null, so any later use of them in the
    // activity must check for null or happen before unbind.
    target.frameLayoutHostContainer = null;
    target.btnBack = null;
    target.tvWaitForHostStream = null;
    target.rvListUser = null;
    target.slidingLayer = null;
    target.rootView = null;
    target.civAvatar = null;
    target.ivFollow = null;
    target.ivFollowDone = null;
    target.tvIdolName = null;
    target.tvNumberUserInRoom = null;
    target.tvIdolCoin = null;
    target.ivArrow = null;
    target.rvChat = null;
    target.edtMessage = null;
    target.btnSendMessage = null;
    target.progressBarSendMessage = null;
    target.llContentChatInputAndButton = null;
    target.rlContentFunctionButton = null;
    target.llContentChatInput = null;
    target.ivChat = null;
    target.ivShare = null;
    target.ivSwitchCamera = null;
    target.ivGift = null;
    target.ivHeart = null;
    target.viewPagerGift = null;
    target.tabLayoutGift = null;
    target.heartsLayout = null;
    target.rlContentGift = null;
    target.ivCurrentGift = null;
    target.ivFullScreenSlide = null;
    target.floatLayoutGift = null;
    target.llContentSendGift = null;
    target.civAvatarSenderGift = null;
    target.llContentVipJoin = null;
    target.ivCarVip = null;
    target.ivVipGod = null;
    target.civAvatarVip = null;
    target.ivVipCrown = null;
    target.tvVipName = null;
    target.slideUpView = null;
    target.tvUserDetailName = null;
    target.tvUserDetailId = null;
    target.btnFollow = null;
    target.btnFollowed = null;
    target.ivUserDetailAvatar = null;
    target.tvReport = null;
    target.tvUserIntro = null;
    target.tvBlock = null;
    target.iBtnCloseSlidePanel = null;
    target.btnPrivateMessage = null;
    target.tvKickUser = null;
    target.btnBanUser = null;
    target.btnWall = null;
    target.ivThumbnail = null;
    target.ivPlayButton = null;
    target.frameMediaContainer = null;
    target.videoPlayerContainer = null;
    target.exoPlayerView = null;
    target.ivFullScreen = null;
    target.tvStreamEnd = null;
    target.ivGiftImage = null;
    target.tvGiftCount = null;
    target.ivJoinStream = null;
    target.ivStopStream = null;
    target.gridVideoViewContainer = null;
    target.viewMarginTopGridVideoContainer = null;
  }
}
