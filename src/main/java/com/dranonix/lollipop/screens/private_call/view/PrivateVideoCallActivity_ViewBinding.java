/*
 * Binds the private video call activity's fields to views in its layout and releases them later.
 * Either constructor fills every field with ButterKnife's Utils.findRequiredViewAsType, which
 * throws if an id is missing or a view has the wrong class. unbind nulls those nine fields and
 * drops the activity, and a second unbind throws.
 */
package com.dranonix.lollipop.screens.private_call.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranonix.lollipop.R;

public class PrivateVideoCallActivity_ViewBinding implements Unbinder {
    private PrivateVideoCallActivity target;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set when this runs.
     */
    public PrivateVideoCallActivity_ViewBinding(PrivateVideoCallActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PrivateVideoCallActivity_ViewBinding(PrivateVideoCallActivity target, View source) {
        this.target = target;

        target.remoteVideoView = Utils.findRequiredViewAsType(source, R.id.remote_video_view_container, "field 'remoteVideoView'", RelativeLayout.class);
        target.localVideoView = Utils.findRequiredViewAsType(source, R.id.local_video_view_container, "field 'localVideoView'", FrameLayout.class);
        target.ivLogoLocalVideo = Utils.findRequiredViewAsType(source, R.id.iv_logo_local_video, "field 'ivLogoLocalVideo'", ImageView.class);
        target.rlControlPanel = Utils.findRequiredViewAsType(source, R.id.control_panel, "field 'rlControlPanel'", RelativeLayout.class);
        target.btnEndCall = Utils.findRequiredViewAsType(source, R.id.btn_end_call, "field 'btnEndCall'", ImageButton.class);
        // The field name and the layout id differ, so renaming either one has to keep this
        // pairing.
        target.btnAnswerCall = Utils.findRequiredViewAsType(source, R.id.btn_call, "field 'btnAnswerCall'", ImageButton.class);
        target.btnSwitchCamera = Utils.findRequiredViewAsType(source, R.id.btn_switch_camera, "field 'btnSwitchCamera'", ImageButton.class);
        target.btnMute = Utils.findRequiredViewAsType(source, R.id.btn_mute, "field 'btnMute'", ImageButton.class);
        target.tvUserCalling = Utils.findRequiredViewAsType(source, R.id.tv_user_calling, "field 'tvUserCalling'", TextView.class);
    }

    @Override
    public void unbind() {
        PrivateVideoCallActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first makes a repeated unbind fail at the check above instead of
        // nulling an activity twice.
        this.target = null;

        target.remoteVideoView = null;
        target.localVideoView = null;
        target.ivLogoLocalVideo = null;
        target.rlControlPanel = null;
        target.btnEndCall = null;
        target.btnAnswerCall = null;
        target.btnSwitchCamera = null;
        target.btnMute = null;
        target.tvUserCalling = null;
    }
}
