/*
 * Plays inline videos in a chat list with a single ExoPlayer and a single PlayerView surface,
 * which are moved into the media container of whichever visible message row holds a video.
 * playVideo picks the target row, either the given adapter position or the best visible video,
 * detaches the surface from the previous row and prepares the player with a media source built
 * from the message URL. The player listener then seeks to the saved position once READY, attaches
 * the surface and switches the row's play button and thumbnail. Any scroll stops playback, and
 * detaching the row that hosts the surface resets it. Per-message resume position and playing flag
 * are written back into the shared mediaObjects list, indexed by adapter position, while
 * onPausePlayer, onResumePlayer, stopPlayer and releasePlayer follow the host screen's lifecycle.
 */
package com.dranonix.lollipop.custom_view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.chat.PrivateMessageModel;
import com.dranonix.lollipop.screens.private_chat.view.PrivateChatAdapter;
import com.dranonix.lollipop.screens.private_chat.view.PrivateChatRoomActivity;
import com.dranonix.lollipop.utils.LogManager;

import java.util.ArrayList;
import java.util.Objects;

/**
 * One player and one surface exist per instance, and the surface is re-parented between rows and
 * the fullscreen dialog instead of being created per row.
 */
public class ExoPlayerChatRecyclerView extends RecyclerView implements Player.EventListener {
    private static final String TAG = "ExoPlayerChatRecyclerView";
    /**
     * Indexed by adapter position: playVideo, getFirstCompleteVideoItemPosition and
     * saveCurrentPlayData read entries at visible or played positions, so the list must cover
     * every position the layout shows. setMediaObjects stores the caller's list reference, so this
     * view and its caller share the same entries.
     */
    private ArrayList<PrivateMessageModel> mediaObjects = new ArrayList<>();

    /**
     * Set from the display width (point.x) in init, and added to a negative row top in
     * getVisibleVideoSurfaceHeight.
     */
    private int videoSurfaceDefaultHeight = 0;
    /**
     * Display height (point.y); the visible part of a row whose top lies on screen is this value
     * minus that top.
     */
    private int screenDefaultHeight = 0;
    private Context context;
    /**
     * Adapter position of the row last targeted by playVideo; NO_POSITION when none, and set back
     * to NO_POSITION by resetVideoView.
     */
    private int playPosition = RecyclerView.NO_POSITION;
    private boolean mExoPlayerFullscreen = false;

    /**
     * Set by playVideo and the player listener; playVideo combines it with playPosition and
     * isPlayError to skip restarting the video that is already running.
     */
    private boolean isPlaying = false;
    /**
     * Captured by onPausePlayer before pausing and replayed by onResumePlayer; an ended video
     * clears it so it does not restart on resume.
     */
    private boolean isPlayingBeforeAppGotoBackground = false;
    private boolean isPlayError = false;
    /**
     * Position in milliseconds to seek to on the next READY state, or C.TIME_UNSET for the default
     * position.
     */
    private long currentPlayTimeDuration = C.TIME_UNSET;
    /**
     * Keeps the READY handler from seeking more than once per prepare, since the seek itself
     * causes further READY callbacks.
     */
    private boolean isDurationWasSet = false;

    @Nullable
    private PlayerView videoSurfaceView;
    private SimpleExoPlayer videoPlayer;

    /**
     * True while the surface sits in a row container or in the fullscreen dialog; the READY
     * handler only attaches the surface when it is false.
     */
    private boolean isVideoViewAdded;

    private FrameLayout mediaContainer;
    private ImageView ivThumbnail, ivPlayButton;

    /**
     * Item view of the row that hosts the surface, compared by the detach listener to know when
     * the playing row scrolls away.
     */
    private View viewHolderParent;
    private ProgressBar progressBar;

    private VolumeState volumeState;
    private ImageView volumeControl;

    private Dialog mFullScreenDialog;
    private ImageView fullScreenControl;

    private OnScrollLoadMoreMessageListener onScrollLoadMoreMessageListener;
    AudioAttributes audioAttributes;
    /**
     * Invoked from every onScrolled callback with no check of direction or position, so the
     * implementer has to decide itself whether the top has been reached.
     */
    public interface OnScrollLoadMoreMessageListener {
        void onScrollToTop();
    }

    public ExoPlayerChatRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ExoPlayerChatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private enum VolumeState {
        ON, OFF
    }

    /**
     * Builds the player, its surface and controls, and registers the scroll, detach and player
     * listeners that drive all later state changes.
     */
    private void init(final Context context) {

        // The cast throws ClassCastException unless the view is created by a
        // PrivateChatRoomActivity; the stored context is later cast to Activity for runOnUiThread.
        this.context = (PrivateChatRoomActivity) context;

        // Display size is read once here; later rotations or size changes do not update the two
        // height fields.
        Display display = Objects.requireNonNull(((WindowManager)
                getContext().getSystemService(Context.WINDOW_SERVICE)))
                .getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        videoSurfaceDefaultHeight = point.x;
        screenDefaultHeight = point.y;

        isVideoViewAdded = false;
        mExoPlayerFullscreen = false;
        // The dialog is created up front, so the fullscreen toggle only has to move the surface.
        initFullscreenDialog();

        // Controls are looked up by id inside the PlayerView's controller layout, and the results
        // are used without a null check, so views with these ids must exist there.
        videoSurfaceView = new PlayerView(this.context);

        volumeControl = videoSurfaceView.findViewById(R.id.exo_volume);
        volumeControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleVolume();
            }
        });

        fullScreenControl = videoSurfaceView.findViewById(R.id.exo_fullscreen_icon);
        fullScreenControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mExoPlayerFullscreen) openFullscreenDialog();
                else closeFullscreenDialog();
            }
        });

        // Controller is shown at start, hides itself after 3000 ms or on touch, and the buffering
        // spinner shows whenever the player buffers.
        videoSurfaceView.showController();
        videoSurfaceView.setControllerShowTimeoutMs(3000);
        videoSurfaceView.setControllerHideOnTouch(true);
       videoSurfaceView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);

        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();

        DefaultTrackSelector.Parameters trackSelectorParameters =
                new DefaultTrackSelector.ParametersBuilder().build();

        // EXTENSION_RENDERER_MODE_PREFER makes ExoPlayer use extension renderers ahead of platform
        // ones where both are available.
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(context, null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);

        DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        defaultTrackSelector.setParameters(trackSelectorParameters);

        // 100 * 128 * 1024 = 13,107,200 bytes, passed as the allocator's individual allocation
        // size; trimOnReset is true.
        int bufferSize = 100 * 128 * 1024;
        DefaultAllocator allocator = new DefaultAllocator(true, bufferSize);
        // Buffer limits in milliseconds: 15000 minimum and 50000 maximum buffered, 2500 before
        // first playback, 5000 after a rebuffer; -1 leaves the target byte size unset and the
        // final true prioritizes the time thresholds over the size threshold.
        LoadControl loadControl = new DefaultLoadControl(allocator, 15000,
                50000, 2500,
                5000, -1, true);
        videoPlayer = ExoPlayerFactory.newSimpleInstance(this.context, renderersFactory, defaultTrackSelector, loadControl);


        videoSurfaceView.setPlayer(videoPlayer);

        // With playWhenReady true, a prepared source starts by itself once it reaches READY.
        videoPlayer.setPlayWhenReady(true);
        videoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);


        // setVolumeControl touches both videoPlayer and volumeControl, so it can only run after
        // both are assigned above.
        setVolumeControl(VolumeState.ON);

            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.CONTENT_TYPE_MOVIE)
                    .build();

        videoPlayer.setAudioAttributes(audioAttributes);

        // Every scroll movement, and the return to idle, calls stop rather than a pause, so a
        // later playVideo has to prepare the source again and resumes only from the saved
        // position.
        addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (videoPlayer != null) {
                        videoPlayer.stop();
                        isPlaying = false;

                    }

                    if (ivPlayButton != null) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivPlayButton.setVisibility(VISIBLE);
                                ivThumbnail.setVisibility(GONE);
                                ivPlayButton.bringToFront();
                            }
                        });
                    }
                    LogManager.e(TAG, "End list canScrollVertically");
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (videoPlayer != null) {
                    videoPlayer.stop();
                    isPlaying = false;

                }
                if (ivPlayButton != null) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivPlayButton.setVisibility(VISIBLE);
                            ivThumbnail.setVisibility(GONE);
                            ivPlayButton.bringToFront();
                        }
                    });
                }
                if (onScrollLoadMoreMessageListener != null) onScrollLoadMoreMessageListener.onScrollToTop();
            }
        });

        // Only the row currently hosting the surface matters; other recycled rows pass through
        // without any effect.
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
            if (viewHolderParent != null && viewHolderParent.equals(view)) {
                resetVideoView();
                LogManager.e(TAG, "resetVideoView");
            }
        }
    });

        // Drives the row's play button and thumbnail from player state and performs the deferred
        // seek and surface attach.
        videoPlayer.addListener(new Player.EventListener() {
        @Override

        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // READY with playWhenReady true is the only state counted as playing. A pause leaves the
            // background resume flag alone, since onPausePlayer saves it before its own pause lands
            // here.
            if (playWhenReady && playbackState == Player.STATE_READY) {
                if (ivThumbnail != null) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivThumbnail.setVisibility(GONE);
                        }
                    });
                }
                isPlaying = true;
            } else if (!playWhenReady) {
                LogManager.e(TAG, "Pause");
                isPlaying = false;
            }
            // Every UI change in this switch is posted with runOnUiThread; Activity runs it at
            // once when the callback already arrives on the main thread.
            switch (playbackState) {
                // After stop the player is IDLE; the play button is restored only when playback is
                // not requested.
                case Player.STATE_IDLE:
                    if (ivPlayButton != null) {
                        if (!playWhenReady) {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivPlayButton.setVisibility(VISIBLE);
                                    ivPlayButton.bringToFront();
                                    if (ivThumbnail != null) ivThumbnail.setVisibility(GONE);
                                }
                            });
                        }
                    }
                    break;
                // While buffering, the play button is hidden so the PlayerView's own buffering
                // spinner is visible.
                case Player.STATE_BUFFERING:
                    LogManager.e(TAG, "onPlayerStateChanged: Buffering video: " + playPosition);
                    if (ivPlayButton != null) ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivPlayButton.setVisibility(GONE);
                            if (ivThumbnail != null) ivThumbnail.setVisibility(GONE);
                        }
                    });
                    break;
                // saveCurrentPlayData sees position at or past the duration and stores
                // C.TIME_UNSET with playing true, so the next playVideo of this message starts
                // over.
                case Player.STATE_ENDED:
                    LogManager.d(TAG, "onPlayerStateChanged: Video ended.");
                    isPlaying = false;
                    isPlayingBeforeAppGotoBackground = false;
                    if (ivThumbnail != null) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivThumbnail.setVisibility(GONE);
                            }
                        });
                    }
                    videoSurfaceView.showController();
                    saveCurrentPlayData(isPlaying);
                    break;
                // Example: saved 12000 and duration 30000 seeks to 12000; saved 40000 or an
                // unknown duration (C.TIME_UNSET, below any position) falls to the else branch,
                // which seeks to C.TIME_UNSET, the default position. Both branches set
                // isDurationWasSet, so the READY that follows the seek does not seek again.
                case Player.STATE_READY:

                    if (!isDurationWasSet && currentPlayTimeDuration < videoPlayer.getDuration()) {
                        videoPlayer.seekTo(currentPlayTimeDuration);
                        isDurationWasSet = true;
                    } else if (!isDurationWasSet) {
                        currentPlayTimeDuration = C.TIME_UNSET;
                        videoPlayer.seekTo(currentPlayTimeDuration);
                        isDurationWasSet = true;
                    }
                    LogManager.e(TAG, "onPlayerStateChanged: Ready to play: " + playPosition);
                    isPlayError = false;
                    if (ivPlayButton != null) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivPlayButton.setVisibility(GONE);
                            }
                        });
                    }
                    // The surface joins the row only on READY, so a row keeps its play button
                    // until frames can be shown; during fullscreen isVideoViewAdded is true and
                    // the surface stays in the dialog.
                    if (!isVideoViewAdded) {
                        addVideoView();
                    }
                    break;
                default:
                    if (ivPlayButton != null) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivThumbnail.setVisibility(GONE);
                                ivPlayButton.setVisibility(VISIBLE);
                                ivPlayButton.bringToFront();
                            }
                        });
                    }
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        // Each handled type sets isPlayError through showErrorWhenPlayError, which lets playVideo
        // restart the same position instead of returning early; the next READY clears it.
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    LogManager.e(TAG, "TYPE_SOURCE: " + error.getSourceException().getMessage());
                    showErrorWhenPlayError();
                    break;

                case ExoPlaybackException.TYPE_RENDERER:
                    showErrorWhenPlayError();
                    LogManager.e(TAG, "TYPE_RENDERER: " + error.getRendererException().getMessage());
                    break;

                case ExoPlaybackException.TYPE_UNEXPECTED:
                    showErrorWhenPlayError();
                    LogManager.e(TAG, "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                    break;
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onSeekProcessed() {

        }
    });
    }

    public void setOnScrollLoadMoreMessageListener(OnScrollLoadMoreMessageListener onScrollLoadMoreMessageListener) {
        this.onScrollLoadMoreMessageListener = onScrollLoadMoreMessageListener;
    }

    /**
     * In fullscreen, Back first returns the surface to its row and then lets the dialog's default
     * handling dismiss it.
     */
    private void initFullscreenDialog() {

        mFullScreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            public void onBackPressed() {
                if (mExoPlayerFullscreen)
                    closeFullscreenDialog();
                super.onBackPressed();
            }
        };
    }

    /**
     * Dereferences ivPlayButton and ivThumbnail, so playVideo must already have bound a row.
     */
    private void openFullscreenDialog() {

        // A view can have only one parent, so the surface leaves the row before it is added to the
        // dialog.
        removeVideoView(videoSurfaceView);
        // Set to true again after removeVideoView cleared it, so the READY handler does not pull
        // the surface back into the row while fullscreen is open.
        isVideoViewAdded = true;
        ivPlayButton.setVisibility(GONE);
        ivThumbnail.setVisibility(GONE);

        mFullScreenDialog.addContentView(videoSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreenControl.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
        mExoPlayerFullscreen = true;
        mFullScreenDialog.show();
    }

    /**
     * The surface is taken out of the dialog's content and put back into mediaContainer of the
     * last bound row before the dialog is dismissed.
     */
    private void closeFullscreenDialog() {
        removeVideoView(videoSurfaceView);
        addVideoView();
        mExoPlayerFullscreen = false;
        mFullScreenDialog.dismiss();
        fullScreenControl.setImageResource(R.drawable.ic_fullscreen_white_24dp);
    }


    /**
     * Plays the video at the given adapter position. With NO_POSITION the
     * best visible video item is picked instead.
     *
     * @param playPosition adapter position of the video, or NO_POSITION
     */
    public void playVideo(int playPosition) {
        // The cast requires a LinearLayoutManager; any other layout manager throws
        // ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();

        if (layoutManager == null || videoPlayer == null || videoSurfaceView == null) return;
        // Progress of the video being left is written into its message before playPosition
        // changes.
        if (isVideoViewAdded) saveCurrentPlayData(isPlaying);

        // An explicit position that is already playing without error is a no-op; the else branch
        // keeps NO_POSITION for the automatic choice below.
        if (playPosition != RecyclerView.NO_POSITION) {
            if (playPosition == this.playPosition && !isPlayError && isPlaying) return;
        } else {
            playPosition = RecyclerView.NO_POSITION;
        }

        if (playPosition == RecyclerView.NO_POSITION) {

            int begin = layoutManager.findFirstVisibleItemPosition();
            int end = layoutManager.findLastVisibleItemPosition();
            int lastCompleteVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
            LogManager.e(TAG, "start position: " + begin);
            LogManager.e(TAG, "end position: " + end);

            // Both are negative when no item is laid out, in which case nothing is played.
            if (begin < 0 || end < 0) return;

            playPosition = getFirstCompleteVideoItemPosition(begin, end, lastCompleteVisibleItem);

            // pick whichever of the two candidates shows more of its video surface
            if (playPosition != end) {
                int firstCompleteVisibleHeight = getVisibleVideoSurfaceHeight(playPosition);
                int endVisibleHeight = getVisibleVideoSurfaceHeight(end);
                // On a tie the lower item in the list wins; an item that is no video never wins.
                if (firstCompleteVisibleHeight <= endVisibleHeight && mediaObjects.get(end).isVideo()) {
                    playPosition = end;
                }
            }
            LogManager.d(TAG, "playVideo: target position: " + playPosition);

            // video is already playing
            if (playPosition == this.playPosition && !isPlayError && isPlaying) return;
        }

        // Committed before any row checks, so a later return still leaves this position as the
        // target.
        this.playPosition = playPosition;

        if (videoSurfaceView == null) return;
        // Hidden until addVideoView makes it visible on READY, so stale frames of the previous
        // video do not show in the new row.
        videoSurfaceView.setVisibility(INVISIBLE);

        if (isVideoViewAdded) removeVideoView(videoSurfaceView);


        // stop drops the previous source; the new one is prepared below.
        videoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        videoPlayer.stop();



        // Converts an adapter position into an index among attached children; first visible 10 and
        // target 12 give child 2, and getChildAt returns null when the index is out of range.
        int currentPosition =
                playPosition - layoutManager.findFirstVisibleItemPosition();

        View child = getChildAt(currentPosition);
        if (child == null) return;

        if (ivThumbnail != null) ivThumbnail.setVisibility(GONE);
        if (ivPlayButton != null) {
            ivPlayButton.setVisibility(VISIBLE);
            ivPlayButton.bringToFront();
        }

        LogManager.e(TAG, "target position: " + playPosition);
        LogManager.e(TAG, "current position: " + currentPosition);

            // Only rows whose tag is a TheirMessageViewHolder can host video; other rows leave the
            // surface detached.
            if (child.getTag() instanceof PrivateChatAdapter.TheirMessageViewHolder) {
            if (!mediaObjects.get(playPosition).isVideo()) return;

            PrivateChatAdapter.TheirMessageViewHolder holder =
                    (PrivateChatAdapter.TheirMessageViewHolder) child.getTag();

                if (holder == null) {
                    this.playPosition = RecyclerView.NO_POSITION;
                    return;
                }

                    // Later callbacks, fullscreen and removeVideoView all act on these row views,
                    // so they are swapped before preparing.
                    ivPlayButton = holder.exoPlayButton;
                    ivThumbnail = holder.ivThumbnail;
                    viewHolderParent = holder.itemView;
                    mediaContainer = holder.frameLayoutMediaContainer;
                    videoSurfaceView.setPlayer(videoPlayer);

            // Resume position saved earlier for this message, or C.TIME_UNSET.
            long videoPosition = mediaObjects.get(this.playPosition).getVideoPosition();

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                        Util.getUserAgent(context, "Baelive ExoPlayer"));

                String mediaUrl = mediaObjects.get(playPosition).getExtras().getVideo();
                LogManager.e(TAG, "url: " + mediaUrl);


                // Returning here leaves the player stopped and the row showing its play button.
                if (mediaUrl == null || !mediaObjects.get(playPosition).isVideo()) return;

                MediaSource videoSource = buildMediaSource(Uri.parse(mediaUrl), null, dataSourceFactory);
                // The seek to videoPosition is deferred to the READY callback, when the new
                // source's duration is known.
                prepareVideoUrlToPlay(videoSource, videoPosition, true);
        }
    }

    /**
     * Scans from end upward for the lowest visible video item and moves end onto it; if none is a
     * video, end stays the last visible position and the caller checks isVideo. A fully visible
     * video at lastComplete wins over it: with begin 3, end 7, lastComplete 6, and items 6 and 7
     * both videos, the result is 6.
     */
    private int getFirstCompleteVideoItemPosition(int begin, int end, int lastComplete) {
        for (int i = end; i >=  begin; i--) {
            if (mediaObjects.get(i) != null && mediaObjects.get(i).isVideo()) {
                end = i;
                break;
            }
        }

        if (lastComplete >= 0 && lastComplete != end && mediaObjects.get(lastComplete) != null
                && mediaObjects.get(lastComplete).isVideo()) return lastComplete;
        return end;
    }


    /**
     * Util.inferContentType chooses the source from the URI's file extension, with DASH,
     * SmoothStreaming and HLS handled by their own factories and everything else read as a
     * progressive file; an unsupported type throws IllegalStateException out of playVideo.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension, DataSource.Factory mediaDataSourceFactory) {
        @C.ContentType int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Resets the seek-once flag and stores the target position for the READY handler; isPlaying is
     * set from the request before the player has actually started.
     */
    private void prepareVideoUrlToPlay(MediaSource sources, long videoPosition, boolean playWhenReady) {
        ivThumbnail.setVisibility(GONE);

        isDurationWasSet = false;
        currentPlayTimeDuration = videoPosition;
        videoPlayer.prepare(sources);
        LogManager.e(TAG, "Video duration: " + videoPlayer.getDuration());
        videoPlayer.setPlayWhenReady(playWhenReady);
        isPlaying = playWhenReady;
    }


    /**
     * Measures the whole row by its top in window coordinates. With a 1080 x 1920 display, a top
     * at -300 gives -300 + 1080 = 780, and a top at 1500 gives 1920 - 1500 = 420.
     */
    private int getVisibleVideoSurfaceHeight(int playPosition) {
        int at = playPosition -
                ((LinearLayoutManager) Objects.requireNonNull(getLayoutManager()))
                        .findFirstVisibleItemPosition();

        LogManager.d(TAG, "getVisibleVideoSurfaceHeight: at: " + at);

        View child = getChildAt(at);
        if (child == null) {
            return 0;
        }

        int[] location = new int[2];
        child.getLocationInWindow(location);

        if (location[1] < 0) {
            return location[1] + videoSurfaceDefaultHeight;
        } else {
            return screenDefaultHeight - location[1];
        }
    }

    /**
     * A surface without a parent returns at once and leaves the row views untouched.
     */
    private void removeVideoView(PlayerView videoSurfaceView) {
        ViewGroup parent = (ViewGroup) videoSurfaceView.getParent();
        if (parent == null) {
            return;
        }

        int index = parent.indexOfChild(videoSurfaceView);
        // Clearing the flag lets the next READY attach the surface again.
        if (index >= 0) {
            parent.removeViewAt(index);
            isVideoViewAdded = false;

            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ivThumbnail.setVisibility(View.GONE);
                }
            });
        }
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivPlayButton.setVisibility(VISIBLE);
                ivPlayButton.bringToFront();
            }
        });

        LogManager.e(TAG, "onPlayerStateChanged removeVideo: " + playPosition);
    }

    /**
     * Requires mediaContainer from playVideo; removing first avoids adding a view that already has
     * a parent, which ViewGroup rejects with IllegalStateException.
     */
    private void addVideoView() {
        if (isVideoViewAdded) removeVideoView(videoSurfaceView);
        LogManager.e(TAG, "onPlayerStateChanged addVideo: " + playPosition);
        mediaContainer.addView(videoSurfaceView);
        isVideoViewAdded = true;
        videoSurfaceView.requestFocus();
        videoSurfaceView.setVisibility(VISIBLE);
        // Visibility and alpha are reset because playVideo made the surface invisible before
        // switching rows.
        videoSurfaceView.setAlpha(1);
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivThumbnail.setVisibility(GONE);
                ivPlayButton.setVisibility(GONE);
                ivPlayButton.bringToFront();
            }
        });
    }

    /**
     * Only acts when the surface is placed; clearing playPosition makes the next playVideo treat
     * the same row as a fresh target.
     */
    private void resetVideoView() {
        if (isVideoViewAdded) {
            saveCurrentPlayData(isPlaying);
            removeVideoView(videoSurfaceView);
            playPosition = RecyclerView.NO_POSITION;

            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoSurfaceView.setVisibility(GONE);
                    ivThumbnail.setVisibility(GONE);
                    ivPlayButton.setVisibility(VISIBLE);
                    ivPlayButton.bringToFront();
                }
            });
        }
    }

    /**
     * After this videoPlayer is null, so playVideo, stopPlayer and the pause and resume methods
     * become no-ops.
     */
    public void releasePlayer() {
        if (videoPlayer != null) {
            saveCurrentPlayData(isPlaying);
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer = null;
        }
        // A fullscreen dialog still open would outlive the screen.
        mFullScreenDialog.dismiss();
        viewHolderParent = null;
    }

    /**
     * Unlike releasePlayer, the player is kept and can prepare a new source.
     */
    public void stopPlayer() {
        if (videoPlayer != null) {
            saveCurrentPlayData(isPlaying);
            videoPlayer.stop();
            isPlaying = false;
        }
    }

    /**
     * A position at or past the duration is stored as C.TIME_UNSET with playing forced true, only
     * in the local parameter. While the duration is unknown getDuration returns C.TIME_UNSET,
     * below any position, so the same reset applies. With playPosition NO_POSITION the list lookup
     * throws IndexOutOfBoundsException, which is caught so saving never interrupts the caller.
     */
    private void saveCurrentPlayData(boolean isPlaying) {
        if (videoPlayer != null) {
            try {
                long newVideoPosition = videoPlayer.getCurrentPosition();
                if (newVideoPosition >= videoPlayer.getDuration()) {
                    newVideoPosition = C.TIME_UNSET;
                    isPlaying = true;
                }
                mediaObjects.get(playPosition).setVideoPosition(newVideoPosition);
                mediaObjects.get(playPosition).setPlayingVideo(isPlaying);

                LogManager.e(TAG, "save data playing state=" + isPlaying);
                LogManager.e(TAG, "save data time=" + newVideoPosition + " position=" + playPosition);
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is set even when no row is bound; the UI part only runs once ivPlayButton exists.
     */
    private void showErrorWhenPlayError() {
        isPlayError = true;
        if (ivPlayButton != null) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeVideoView(videoSurfaceView);
                    ivPlayButton.setVisibility(VISIBLE);
                    ivPlayButton.bringToFront();
                    Toast.makeText(
                            context,
                            context.getString(R.string.error_video_source_error),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    public void onPausePlayer() {
        // The state is captured before pausing, because the pause callback resets isPlaying.
        isPlayingBeforeAppGotoBackground = isPlaying;
        if (videoPlayer != null) {
            videoPlayer.setPlayWhenReady(false);
            // Saves with the pre-pause flag, so the message records whether it was playing when
            // the app left the foreground.
            saveCurrentPlayData(isPlayingBeforeAppGotoBackground);
        }
    }

    /**
     * Playback resumes only if it was running when onPausePlayer captured the flag.
     */
    public void onResumePlayer() {
        if (videoPlayer != null) {
            videoPlayer.setPlayWhenReady(isPlayingBeforeAppGotoBackground);
            LogManager.e(TAG, "isPlaying" + isPlaying);
        }
    }

    /**
     * Flips between the two volume states; does nothing once the player is released.
     */
    private void toggleVolume() {
        if (videoPlayer != null) {
            if (volumeState == VolumeState.OFF) {
                LogManager.d(TAG, "togglePlaybackState: enabling volume.");
                setVolumeControl(VolumeState.ON);

            } else if (volumeState == VolumeState.ON) {
                LogManager.d(TAG, "togglePlaybackState: disabling volume.");
                setVolumeControl(VolumeState.OFF);
            }
        }
    }

    /**
     * Needs a non-null videoPlayer; 0f mutes and 1f restores full player volume, and the icon
     * follows the state.
     */
    private void setVolumeControl(VolumeState state) {
        volumeState = state;
        if (state == VolumeState.OFF) {
            videoPlayer.setVolume(0f);
            volumeControl.setImageResource(R.drawable.ic_volume_off_white_24dp);

        } else if (state == VolumeState.ON) {
            videoPlayer.setVolume(1f);
            volumeControl.setImageResource(R.drawable.ic_volume_up_white_24dp);

        }
    }

    /**
     * Raises the volume control above its siblings and redraws its icon from the current
     * volumeState without changing the volume.
     */
    private void animateVolumeControl() {
        if (volumeControl != null) {
            volumeControl.bringToFront();
            if (volumeState == VolumeState.OFF) {
                volumeControl.setImageResource(R.drawable.ic_volume_off_white_24dp);

            } else if (volumeState == VolumeState.ON) {
                volumeControl.setImageResource(R.drawable.ic_volume_up_white_24dp);

            }
        }
    }

    /**
     * Replaces the list used for all position lookups; playPosition is not adjusted, so it should
     * be called when the saved position still matches.
     */
    public void setMediaObjects(ArrayList<PrivateMessageModel> mediaObjects) {
        this.mediaObjects = mediaObjects;
    }
}
