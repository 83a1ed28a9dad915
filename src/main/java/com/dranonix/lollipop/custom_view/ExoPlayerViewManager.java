/*
 * Keeps one video player for the whole process and attaches it to whichever PlayerView the caller
 * passes in. prepareExoPlayer must run first to build the player with its buffering, track
 * selection, audio attributes and any registered event listener. prepareDataSourceAndPlay then
 * loads a URL and binds the view's surface, and releaseVideoPlayer tears the player down so the
 * next prepare builds a fresh one. The isPlayerPlaying flag is shared by the prepare,
 * background/foreground and pause/resume methods, and it decides whether play resumes when a view
 * is bound or the app returns.
 */
package com.dranonix.lollipop.custom_view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.dranonix.lollipop.common.MyApp;

public class ExoPlayerViewManager {

    public static final String EXTRA_VIDEO_URI = "video_uri";
    private static final String TAG = "ExoPlayerViewManager";
    /**
     * One shared instance; the application context of the first context passed is kept for the
     * life of the process and later contexts are ignored.
     */
    public static ExoPlayerViewManager instance;
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    /**
     * Holds the URL of the currently prepared source, with empty meaning none. Because empty URLs
     * are rejected, the first accepted URL always differs from it and triggers a prepare.
     */
    private String videoUrl = "";
    private Context mContext;
    private Player.EventListener mEventListener;
    /**
     * Holds the wanted play state across background trips and view rebinds. Each new build sets it
     * to true and release sets it to false.
     */
    private boolean isPlayerPlaying = true;
    /**
     * Holds the last requested volume even when no player exists; it only reaches a player that is
     * already built.
     */
    private VolumeState mVolumeState;


    private ExoPlayerViewManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The first caller's context fixes the stored application context; later arguments are not
     * read.
     */
    public static ExoPlayerViewManager getInstance(Context context){
        if (instance == null){
            instance = new ExoPlayerViewManager(context);
        }
        return instance;
    }

    /**
     * The listener is attached only while prepareExoPlayer builds the player, so it must be set
     * before that call to take effect.
     */
    public void setPlayerEventListener(Player.EventListener listener) {
        this.mEventListener = listener;
    }

    /**
     * Builds the player only once; later calls do nothing until releaseVideoPlayer clears it. The
     * stored context is the application, which must be MyApp, or the casts throw.
     */
    public void prepareExoPlayer(Context context) {
        // Only this null check reads the argument; the build itself uses the stored application
        // context.
        if (context == null) return;
        if (player == null) {
            isPlayerPlaying = true;
            // The factory must exist before any media source is built, because buildMediaSource
            // hands it to every source type.
            dataSourceFactory = buildDataSourceFactory();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector.Parameters trackSelectorParameters =
                    new DefaultTrackSelector.ParametersBuilder().build();


            ((MyApp) mContext).useExtensionRenderers();
            DefaultRenderersFactory renderersFactory =
                    new DefaultRenderersFactory(mContext, null,
                            DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
            DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);
            trackSelector.setParameters(trackSelectorParameters);
            // The first argument makes the allocator trim its memory on reset. The segment size is
            // (1024 * 1024 * 50) / 4 = 52,428,800 / 4 = 13,107,200 bytes per allocation.
            DefaultAllocator defaultAllocator =
                    new DefaultAllocator(true, (1024 * 1024 * 50) / 4);
            // In the library's positional order these are the minimum and maximum buffer, 15 s and
            // 50 s, then the media needed to start, 2.5 s, and to restart after a rebuffer, 5 s.
            // Next, -1 leaves the byte target unset, and true lets the time thresholds take
            // priority over the size limit.
            DefaultLoadControl defaultLoadControl =
                    new DefaultLoadControl(
                            defaultAllocator,
                            15000,
                            50000,
                            2500,
                            5000,
                            -1,
                            true
                    );
            player = ExoPlayerFactory.newSimpleInstance(mContext, renderersFactory, trackSelector, defaultLoadControl);
            player.setPlayWhenReady(true);
            player.addAnalyticsListener(new EventLogger(trackSelector));
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
            // Every build starts unmuted, which overwrites any volume state requested while no
            // player existed.
            setVolumeControl(VolumeState.ON);

            AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.CONTENT_TYPE_MOVIE);
            AudioAttributes audioAttributes =audioAttributesBuilder.build();
            player.setAudioAttributes(audioAttributes);
            player.setPlayWhenReady(true);
            if (mEventListener != null){
                player.addListener(mEventListener);
            }
        }

    }

    /**
     * Returns silently when there is no player (not yet prepared, or released), when the view is
     * null or when the URL is empty.
     */
    public void prepareDataSourceAndPlay(PlayerView exoPlayerView, String videoUrl, long position) {
        if (player == null) return;
        if (exoPlayerView == null) return;
        if (TextUtils.isEmpty(videoUrl)) return;
        // A new URL is prepared and seeked to the given position. The same URL is not re-prepared:
        // the position argument is ignored and the player moves 1 ms past where it is, for example
        // from 12000 ms to 12001 ms.
        if (!this.videoUrl.equals(videoUrl)) {
            this.videoUrl = videoUrl;
            MediaSource mediaSource = buildMediaSource(Uri.parse(videoUrl), null);
            exoPlayerView.hideController();
            player.prepare(mediaSource);
            player.seekTo(position);
        } else {
            player.seekTo(player.getCurrentPosition() + 1);
        }
        // The old surface is cleared before the view's surface is attached, so the player draws
        // only into the view just passed. The cast requires that view to use a SurfaceView.
        player.clearVideoSurface();
        player.setVideoSurfaceView((SurfaceView) exoPlayerView.getVideoSurfaceView());
        exoPlayerView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);
        exoPlayerView.setPlayer(player);

        // Play resumes only if the stored flag says so, so a video paused before rebinding stays
        // paused.
        player.setPlayWhenReady(isPlayerPlaying);
    }

    /**
     * Clearing the URL makes the next prepareDataSourceAndPlay load the source again, even for the
     * same address.
     */
    public void releaseVideoPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        this.videoUrl = "";
        this.isPlayerPlaying = false;
    }


    /**
     * Saves whether the player was set to play and then pauses it. If the user had paused before
     * the app left the foreground, the flag becomes false and goToForeground keeps the video
     * paused.
     */
    public void goToBackground() {
        if (player != null) {
            isPlayerPlaying = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
        }
    }

    public void goToForeground() {
        if (player != null) {
            player.setPlayWhenReady(isPlayerPlaying);
        }
    }

    /**
     * Without a player, this and the duration getter return C.TIME_UNSET rather than 0.
     */
    public long getCurrentVideoPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return C.TIME_UNSET;
    }

    public long getCurrentVideoDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return C.TIME_UNSET;
    }

    public boolean isPlayWhenReady() {
        if (player != null) {
            return player.getPlayWhenReady();
        }
        return false;
    }

    public boolean isPlayerPlaying() {
        return isPlayerPlaying;
    }

    public void setPlayerPlaying(boolean playerPlaying) {
        isPlayerPlaying = playerPlaying;
    }

    /**
     * Pausing stops play and unpausing starts it; the flag follows the request, so a repeated
     * request changes nothing.
     */
    public void pauseResumeVideoPlayer(boolean pause) {
        if (player != null) {
            if (pause) {
                player.setPlayWhenReady(false);

            } else {
                player.setPlayWhenReady(true);
            }
            isPlayerPlaying = !pause;
        }
    }

    /**
     * The state is stored even without a player. OFF sets volume 0 and ON sets full volume 1.
     */
    public void setVolumeControl(VolumeState requestedVolumeState) {
        mVolumeState = requestedVolumeState;
        if (player != null) {
            if (mVolumeState == VolumeState.OFF) player.setVolume(0f);
            else if (mVolumeState == VolumeState.ON) player.setVolume(1f);
        }
    }

    public VolumeState getVolumeState() {
        return this.mVolumeState;
    }

    private MediaSource buildMediaSource(Uri uri, @Nullable String overrideExtension) {
        // The type is inferred from the URI, for example ".m3u8" as HLS and ".mpd" as DASH;
        // unrecognized progressive files fall to TYPE_OTHER and use the extractor source.
        @C.ContentType int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            // Reached only for a type outside the four handled above.
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    public SimpleExoPlayer getPlayer(){
        return player;
    }

    /**
     * Casts the stored application context to MyApp, which supplies the factory shared by all
     * media sources.
     */
    private DataSource.Factory buildDataSourceFactory() {
        return ((MyApp) mContext).buildDataSourceFactory();
    }

    public enum VolumeState {
        ON,
        OFF
    }
}
