/*
 * Subclasses get a lazily created engine, a per-screen EngineConfig and StatsManager, and a set of
 * abstract callbacks. The engine reports to one fixed handler object, mRtcEventHandler, which
 * forwards each event to the matching abstract method only while mReceivingRtcEvents is true. Call
 * rtcEngine, or joinChannel, which calls it, before expecting events, since the handler is
 * registered when the engine is created.
 */
package com.dranonix.lollipop.base;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.dranonix.lollipop.R;
import com.dranonix.lollipop.agora.EngineConfig;
import com.dranonix.lollipop.agora.stats.StatsManager;
import com.dranonix.lollipop.common.MyApp;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * Base of the live room screen: owns its RTC engine, room config and stats, and passes the
 * engine's events to the callbacks below until removeRtcEventHandler is called.
 * MyApp.releaseAgora destroys the engine.
 */
public abstract class RtcBaseActivity extends BaseActivity {

    private RtcEngine mRtcEngine;
    private final EngineConfig mConfig = new EngineConfig();
    private final StatsManager mStatsManager = new StatsManager();
    /**
     * Starts true; once cleared, every callback below is dropped silently.
     */
    private boolean mReceivingRtcEvents = true;

    /**
     * Each override checks the flag first, so after removeRtcEventHandler the subclass sees no
     * further joins, leaves, first frames, stats or quality reports.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            if (mReceivingRtcEvents) RtcBaseActivity.this.onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            if (mReceivingRtcEvents) RtcBaseActivity.this.onUserJoined(uid, elapsed);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            if (mReceivingRtcEvents) RtcBaseActivity.this.onUserOffline(uid, reason);
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            if (mReceivingRtcEvents) RtcBaseActivity.this.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            if (mReceivingRtcEvents) RtcBaseActivity.this.onLocalVideoStats(stats);
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            if (mReceivingRtcEvents) RtcBaseActivity.this.onRemoteVideoStats(stats);
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            if (mReceivingRtcEvents) RtcBaseActivity.this.onRtcStats(stats);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            if (mReceivingRtcEvents) RtcBaseActivity.this.onNetworkQuality(uid, txQuality, rxQuality);
        }
    };

    protected MyApp application() {
        return (MyApp) getApplication();
    }

    protected RtcEngine rtcEngine() {
        // Created on first call and reused after; the profile and video settings are applied once,
        // right after creation.
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(getApplicationContext(), "YOUR_AGORA_APP_ID", mRtcEventHandler);
            } catch (Exception e) {
                // RtcEngine.create declares a checked Exception, which is rethrown unchecked here;
                // mRtcEngine stays null, so a later call tries to create the engine again.
                throw new RuntimeException(e);
            }
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            mRtcEngine.enableVideo();
        }
        return mRtcEngine;
    }

    protected EngineConfig config() {
        return mConfig;
    }

    protected StatsManager statsManager() {
        return mStatsManager;
    }

    protected void joinChannel(String channel, int uid) {
        String token = getString(R.string.agora_access_token);
        // An empty token resource, or one equal to the text compared here, is passed to the engine
        // as null.
        if (TextUtils.isEmpty(token) || TextUtils.equals(token, "#YOUR ACCESS TOKEN#")) {
            token = null;
        }
        // Goes through rtcEngine(), so joining also creates the engine if needed; with uid 0 the
        // engine picks the uid and reports it in onJoinChannelSuccess.
        rtcEngine().joinChannel(token, channel, null, uid);
    }

    /**
     * Only start true does anything; false leaves any local view already set up in place.
     */
    protected void preview(boolean start, SurfaceView view, int uid) {
        if (start) {
            // Hidden render mode fills the view and crops whatever overflows its aspect ratio.
            rtcEngine().setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    /**
     * Clears the flag on the given activity, which is this one only if it is passed; the handler
     * stays registered with the engine and just stops forwarding.
     */
    protected void removeRtcEventHandler(RtcBaseActivity handler) {
        handler.mReceivingRtcEvents = false;
    }

    public abstract void onJoinChannelSuccess(String channel, int uid, int elapsed);

    public abstract void onUserJoined(int uid, int elapsed);

    public abstract void onUserOffline(int uid, int reason);

    public abstract void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    public abstract void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats);

    public abstract void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats);

    public abstract void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    public abstract void onNetworkQuality(int uid, int txQuality, int rxQuality);
}
