/*
 * Binds the private voice call activity's fields to views in its layout and releases them later.
 * It follows the same pattern as the video call binding, and adds a speaker control, a call-time
 * Chronometer and a round caller avatar to the call views. Each lookup uses ButterKnife's
 * Utils.findRequiredViewAsType, which throws on a missing id or a wrong view class. unbind nulls
 * all eleven fields once, and a second call throws.
 */
package com.dranonix.lollipop.screens.private_call.view;

import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PrivateVoiceCallActivity_ViewBinding implements Unbinder {
    private PrivateVoiceCallActivity target;

    /**
     * Searches from the window's decor view, so the activity must have set its content view first.
     */
    public PrivateVoiceCallActivity_ViewBinding(PrivateVoiceCallActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PrivateVoiceCallActivity_ViewBinding(PrivateVoiceCallActivity target, View source) {
        this.target = target;

        target.remoteVideoView = Utils.findRequiredViewAsType(source, R.id.remote_video_view_container, "field 'remoteVideoView'", RelativeLayout.class);
        target.localVideoView = Utils.findRequiredViewAsType(source, R.id.local_video_view_container, "field 'localVideoView'", FrameLayout.class);
        target.ivLogoLocalVideo = Utils.findRequiredViewAsType(source, R.id.iv_logo_local_video, "field 'ivLogoLocalVideo'", ImageView.class);
        target.rlControlPanel = Utils.findRequiredViewAsType(source, R.id.control_panel, "field 'rlControlPanel'", RelativeLayout.class);
        target.btnEndCall = Utils.findRequiredViewAsType(source, R.id.btn_end_call, "field 'btnEndCall'", ImageButton.class);
        target.btnAnswerCall = Utils.findRequiredViewAsType(source, R.id.btn_call, "field 'btnAnswerCall'", ImageButton.class);
        // Looked up as an ImageView, unlike the ImageButton controls around it, so the field's
        // declared type must accept an ImageView.
        target.btnSpeaker = Utils.findRequiredViewAsType(source, R.id.btn_speaker, "field 'btnSpeaker'", ImageView.class);
        target.btnMute = Utils.findRequiredViewAsType(source, R.id.btn_mute, "field 'btnMute'", ImageButton.class);
        target.tvUserCalling = Utils.findRequiredViewAsType(source, R.id.tv_user_calling, "field 'tvUserCalling'", TextView.class);
        // The Chronometer comes from R.id.cm_call_timer, whose name differs from the field name.
        target.cmCallTime = Utils.findRequiredViewAsType(source, R.id.cm_call_timer, "field 'cmCallTime'", Chronometer.class);
        target.civUserCallAvatar = Utils.findRequiredViewAsType(source, R.id.civ_user_call_avatar, "field 'civUserCallAvatar'", CircleImageView.class);
    }

    @Override
    public void unbind() {
        PrivateVoiceCallActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the reference here is what makes the null check above reject a second unbind.
        this.target = null;

        target.remoteVideoView = null;
        target.localVideoView = null;
        target.ivLogoLocalVideo = null;
        target.rlControlPanel = null;
        target.btnEndCall = null;
        target.btnAnswerCall = null;
        target.btnSpeaker = null;
        target.btnMute = null;
        target.tvUserCalling = null;
        target.cmCallTime = null;
        target.civUserCallAvatar = null;
    }
}
