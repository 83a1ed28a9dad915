// Stand-in for Agora RTC's RtcEngine: a device and a media service; plain, renders nothing.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Records what the app asks of the engine. Engines that join the same channel in this process see
 * each other as the media service would tell them: the joiner hears onUserJoined for each
 * broadcaster already there, and a broadcaster's join, leave or switch to audience reaches the
 * others. A role left unset counts as broadcaster. Callbacks run on the main thread.
 * destroy() ends the engine created last.
 */
public class RtcEngine {
    /**
     * Channel name to the engines in it; with ENGINES it stands in for the media service, and only
     * the join, leave and role callbacks pass between engines, with no audio or video sent as
     * Agora does.
     */
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final List<RtcEngine> ENGINES = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private final Map<Integer, VideoCanvas> remoteVideos = new HashMap<>();
    private String channel;
    private int uid;
    private int role;
    private int channelProfile;
    private boolean videoEnabled;
    private boolean previewing;
    private boolean localAudioMuted;
    private boolean frontCamera = true;
    private String audioMixingFile;
    private VideoCanvas localVideo;
    private VideoEncoderConfiguration videoEncoderConfiguration;
    private BeautyOptions beautyOptions;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        RtcEngine engine = new RtcEngine(handler);
        synchronized (CHANNELS) {
            ENGINES.add(engine);
        }
        return engine;
    }

    public static void destroy() {
        RtcEngine engine;
        synchronized (CHANNELS) {
            if (ENGINES.isEmpty()) return;
            engine = ENGINES.remove(ENGINES.size() - 1);
        }
        engine.leave();
        engine.main.removeCallbacksAndMessages(null);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        synchronized (CHANNELS) {
            boolean wasBroadcaster = isBroadcaster();
            this.role = role;
            if (channel != null && wasBroadcaster != isBroadcaster()) {
                final int me = uid;
                for (RtcEngine peer : CHANNELS.get(channel)) {
                    if (peer == this) continue;
                    if (wasBroadcaster) {
                        peer.main.post(() -> peer.handler.onUserOffline(me, Constants.USER_OFFLINE_BECOME_AUDIENCE));
                    } else {
                        peer.main.post(() -> peer.handler.onUserJoined(me, 0));
                    }
                }
            }
        }
        return 0;
    }

    /**
     * The token is never checked, so any token joins, whereas Agora's service can refuse a join
     * whose token is invalid.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        synchronized (CHANNELS) {
            if (channel != null) return -17;
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
            final int me = uid;
            main.post(() -> handler.onJoinChannelSuccess(channelName, me, 0));
            List<RtcEngine> peers = CHANNELS.get(channelName);
            if (peers == null) CHANNELS.put(channelName, peers = new ArrayList<>());
            for (RtcEngine peer : peers) {
                final int other = peer.uid;
                if (peer.isBroadcaster()) main.post(() -> handler.onUserJoined(other, 0));
                if (isBroadcaster()) peer.main.post(() -> peer.handler.onUserJoined(me, 0));
            }
            peers.add(this);
        }
        return 0;
    }

    public int leaveChannel() {
        if (leave()) main.post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        videoEncoderConfiguration = configuration;
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyOptions = enabled ? options : null;
        return 0;
    }

    /**
     * The canvas is only stored and nothing is drawn into its view, whereas Agora renders the
     * local camera there.
     */
    public int setupLocalVideo(VideoCanvas local) {
        localVideo = local;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        remoteVideos.put(remote.uid, remote);
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    /**
     * Both arguments are ignored and nothing changes, where Agora sets the priority of that remote
     * user's stream.
     */
    public int setRemoteUserPriority(int uid, int userPriority) {
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    /**
     * Only the path is kept: nothing is played or mixed, and loopback, replace and cycle are
     * ignored, unlike Agora, which mixes the file into the local audio.
     */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        audioMixingFile = filePath;
        return 0;
    }

    public int stopAudioMixing() {
        audioMixingFile = null;
        return 0;
    }

    private boolean isBroadcaster() {
        return role != Constants.CLIENT_ROLE_AUDIENCE;
    }

    private boolean leave() {
        synchronized (CHANNELS) {
            if (channel == null) return false;
            List<RtcEngine> peers = CHANNELS.get(channel);
            peers.remove(this);
            if (peers.isEmpty()) CHANNELS.remove(channel);
            final int me = uid;
            if (isBroadcaster()) {
                for (RtcEngine peer : peers) peer.main.post(() -> peer.handler.onUserOffline(me, Constants.USER_OFFLINE_QUIT));
            }
            channel = null;
            return true;
        }
    }
}
