/*
 * Plays inline video inside a scrolling post list using one shared ExoPlayer and one PlayerView
 * surface, which it moves into the media container of whichever row is chosen to play. When
 * scrolling stops, playVideo picks the visible video row with the most on-screen height. It saves
 * the old row's progress into its PostModel, stops the player and prepares the new URL, resuming
 * from that row's saved position. Player state callbacks switch the current row's thumbnail and
 * play button and insert the surface once it is ready; a fullscreen dialog can borrow the surface
 * and hand it back. Hosts supply the adapter's post list through setMediaObjects and forward
 * pause, resume and release from the activity lifecycle.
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
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.post.PostModel;
import com.dranonix.lollipop.screens.social.view.ListPostAdapter;
import com.dranonix.lollipop.screens.social.view.SocialActivity;
import com.dranonix.lollipop.utils.LogManager;

import java.util.ArrayList;
import java.util.Objects;

public class ExoPlayerRecyclerView extends RecyclerView implements Player.EventListener {
    private static final String TAG = "ExoPlayerRecyclerView";

    private enum VolumeState {ON, OFF}

    /**
     * Holds the display width in pixels, read once in init; getVisibleVideoSurfaceHeight uses it
     * as the height of the video surface.
     */
    private int videoSurfaceDefaultHeight = 0;
    /**
     * Display height in pixels, read once in init and never refreshed, so a later rotation does
     * not update it.
     */
    private int screenDefaultHeight = 0;

    /**
     * Indexed by adapter position; each PostModel also stores that row's saved playback time and
     * playing flag.
     */
    private ArrayList<PostModel> mediaObjects = new ArrayList<>();
    /**
     * Item view of the row currently hosting the surface; the detach listener compares against it
     * to know when that row leaves the screen.
     */
    private View viewHolderParent;
    private FrameLayout mediaContainer;
    private SimpleExoPlayer videoPlayer;
    private PlayerView videoSurfaceView;
    private Context context;
    private VolumeState volumeState;
    private ImageView volumeControl;
    private ImageView fullScreenControl;
    /**
     * Views of the currently selected row, swapped in by playVideo; null until a PostViewHolder is
     * first reached, which is why most callbacks null-check them.
     */
    private ImageView ivThumbnail;
    private ImageView ivPlayButton;
    AudioAttributes audioAttributes;

    private Dialog mFullScreenDialog;

    /**
     * Adapter position of the row being played, or NO_POSITION when none is selected;
     * saveCurrentPlayData writes progress under this index.
     */
    private int playPosition = RecyclerView.NO_POSITION;
    /**
     * True while the surface has a parent, either a row's media container or the fullscreen
     * dialog.
     */
    private boolean isVideoViewAdded;
    private boolean mExoPlayerFullscreen = false;
    /**
     * Set when playback is both wanted and ready, and cleared on pause or end; saved as each row's
     * playing flag.
     */
    private boolean isPlaying = false;

    private OnScrollLoadMoreMessageListener onScrollLoadMoreMessageListener;

    /**
     * Snapshot taken by onPausePlayer and reapplied by onResumePlayer; cleared when a video ends
     * so a finished clip does not restart on resume.
     */
    private boolean isPlayingBeforeAppGotoBackground = false;
    /**
     * Set by showErrorWhenPlayError and cleared on READY; while set, playVideo does not skip the
     * same position, which lets a failed row be retried.
     */
    private boolean isPlayError = false;
    /**
     * Resume time in milliseconds that the READY handler seeks to once after each prepare;
     * C.TIME_UNSET means no resume point.
     */
    private long currentPlayTimeDuration = C.TIME_UNSET;
    /**
     * Guards the READY seek so it runs once per prepare; the seek itself produces another READY
     * state, which must not seek again.
     */
    private boolean isDurationWasSet = false;

    public ExoPlayerRecyclerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Invoked from every onScrolled callback, whatever the direction or distance, so the listener
     * itself has to check whether the list is at the top.
     */
    public interface OnScrollLoadMoreMessageListener {
        void onScrollToTop();
    }

    public void setOnScrollLoadMoreMessageListener(OnScrollLoadMoreMessageListener onScrollLoadMoreMessageListener) {
        this.onScrollLoadMoreMessageListener = onScrollLoadMoreMessageListener;
    }

    public ExoPlayerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Casts the context to SocialActivity, so this view can only be created inside that activity;
     * any other context throws ClassCastException. Builds the dialog, the surface, the player and
     * the listeners, in an order the calls below depend on.
     */
    private void init(Context context) {
        this.context = (SocialActivity)context;

        Display display = ((WindowManager) Objects.requireNonNull(getContext().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        this.videoSurfaceDefaultHeight = point.x;
        this.screenDefaultHeight = point.y;

        isVideoViewAdded = false;
        mExoPlayerFullscreen = false;

        initFullscreenDialog();


        // The controller layout must contain exo_volume and exo_fullscreen_icon; otherwise
        // findViewById returns null and attaching the click listener throws.
        videoSurfaceView = new PlayerView(this.context);
        volumeControl = videoSurfaceView.findViewById(R.id.exo_volume);
        volumeControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVolume();
            }
        });

        fullScreenControl = videoSurfaceView.findViewById(R.id.exo_fullscreen_icon);
        fullScreenControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mExoPlayerFullscreen){
                    openFullscreenDialog();
                }
                else {
                    closeFullscreenDialog();
                }

            }
        });
        videoSurfaceView.showController();
        // Controls hide 3 seconds after being shown, or on touch.
        videoSurfaceView.setControllerShowTimeoutMs(3000);
        videoSurfaceView.setControllerHideOnTouch(true);
        videoSurfaceView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);

        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector.Parameters trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
        // Prefers extension renderers over the platform decoders when both can handle a format.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context, null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        trackSelector.setParameters(trackSelectorParameters);

        // 100 * 128 * 1024 = 13,107,200 bytes, passed as the allocator's individual allocation
        // size.
        Allocator allocator = new DefaultAllocator(true, 100 * 128 * 1024);
        // Keeps between 15 s and 50 s buffered, starts after 2.5 s of media or after 5 s following
        // a rebuffer; -1 leaves the byte target unset, and time thresholds take priority over
        // size.
        LoadControl loadControl = new DefaultLoadControl(allocator, 15000, 50000, 2500, 5000, -1, true);


        videoPlayer = ExoPlayerFactory.newSimpleInstance(this.context, renderersFactory, trackSelector, loadControl);
        videoSurfaceView.setPlayer(videoPlayer);

        // With playWhenReady left true, every later prepare starts playing as soon as it is ready.
        videoPlayer.setPlayWhenReady(true);
        videoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        // Needs both videoPlayer and volumeControl, so it has to run after they are created above.
        setVolumeControl(VolumeState.ON);
        audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MOVIE)
                .build();
        videoPlayer.setAudioAttributes(audioAttributes);

        // When scrolling settles, the current thumbnail is shown and a new target is elected;
        // playVideo returns early if the winner is already playing without error.
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (ivThumbnail != null) {
                        ivThumbnail.setVisibility(VISIBLE);
                    }

                    playVideo(RecyclerView.NO_POSITION);
                    LogManager.e(TAG, "End list canScrollVertically");
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (onScrollLoadMoreMessageListener != null) {
                    onScrollLoadMoreMessageListener.onScrollToTop();
                }
            }
        });

        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Only the row hosting the surface triggers a reset, which saves its progress and
                // frees the surface before that view is recycled for another post.
                if (viewHolderParent != null && viewHolderParent.equals(view)) {
                    resetVideoView();
                    LogManager.e(TAG, "resetVideoView");
                }
            }
        });

        videoPlayer.addListener(new Player.EventListener() {

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // While paused, isPlaying is false, so onPausePlayer saves a video the user paused
                // as not playing and onResumePlayer does not restart it.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    // isPlaying only becomes true once media is ready, so buffering after a
                    // prepare does not yet count as playing.
                    isPlaying = true;
                } else if (!playWhenReady) {
                    LogManager.e(TAG, "Pause");
                    isPlaying = false;
                }

                switch (playbackState) {
                    // Buffering hides the play button so it does not sit over the spinner.
                    case Player.STATE_BUFFERING:
                        LogManager.e(TAG, "onPlayerStateChanged: Buffering video: " + playPosition);

                        if (ivPlayButton != null) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivPlayButton.setVisibility(GONE);
                                }
                            });
                        }

                        break;


                    // A finished clip is saved by saveCurrentPlayData with its position at or past
                    // the duration, so it is stored as C.TIME_UNSET with a playing flag of true.
                    // The next prepare of that row therefore starts from the default position. The
                    // controller is shown so replay controls are visible.
                    case Player.STATE_ENDED:
                        LogManager.d(TAG, "onPlayerStateChanged: Video ended.");

                        isPlaying = false;
                        isPlayingBeforeAppGotoBackground = false;

                        if (ivThumbnail != null) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivThumbnail.setVisibility(GONE);
                                }
                            });
                        }


                        videoSurfaceView.showController();

                        saveCurrentPlayData(isPlaying);
                        break;

                    // The play button is shown on IDLE only if playback is not wanted; playVideo's
                    // stop keeps playWhenReady true, so a row switch does not flash it here.
                    case Player.STATE_IDLE:
                        if (ivPlayButton != null && !playWhenReady) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivPlayButton.setVisibility(VISIBLE);
                                    ivPlayButton.bringToFront();
                                }
                            });
                        }

                        if (ivThumbnail != null) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivThumbnail.setVisibility(GONE);
                                }
                            });
                        }
                        break;

                    case Player.STATE_READY:
                        // The first READY after prepare seeks to the saved time if it is below the
                        // duration, for example 12000 of a 30000 ms clip. A saved time at or past
                        // the end, such as 30000 of 30000, falls to the second branch and seeks to
                        // C.TIME_UNSET, which the player treats as the default position.
                        // C.TIME_UNSET itself is below any known duration and takes the first
                        // branch.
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
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivPlayButton.setVisibility(GONE);
                                }
                            });
                        }

                        // The surface is inserted into the row only once a frame can be shown; in
                        // fullscreen isVideoViewAdded is already true, so it is not pulled back
                        // into the row.
                        if (!isVideoViewAdded) {
                            addVideoView();
                        }
                        break;

                    default:
                        if (ivThumbnail != null) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivThumbnail.setVisibility(GONE);
                                }
                            });
                        }

                        if (ivPlayButton != null) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivPlayButton.setVisibility(VISIBLE);
                                    ivPlayButton.bringToFront();
                                }
                            });
                        }
                        break;
                }
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            // Each error type reads its matching exception getter; every handled type marks the
            // error and shows a toast so the row can be retried.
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
        });
    }

    /**
     * Back press leaves fullscreen first, moving the surface back into the row, and then lets the
     * dialog's default handling run.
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
     * Relies on ivPlayButton, ivThumbnail and fullScreenControl already pointing at the current
     * row's views. isVideoViewAdded is set true even though the surface now lives in the dialog,
     * so READY events do not re-add it to the row. Setting the thumbnail visible after
     * removeVideoView hid it leaves the row showing the thumbnail while the video plays
     * fullscreen.
     */
    private void openFullscreenDialog() {
        removeVideoView(videoSurfaceView);

        isVideoViewAdded = true;
        ivPlayButton.setVisibility(GONE);
        ivThumbnail.setVisibility(VISIBLE);

        mFullScreenDialog.addContentView(videoSurfaceView,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );

        fullScreenControl.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
        mExoPlayerFullscreen = true;
        mFullScreenDialog.show();
    }

    /**
     * addVideoView puts the surface back into the current row's mediaContainer and hides that
     * row's thumbnail and play button.
     */
    private void closeFullscreenDialog() {

        removeVideoView(videoSurfaceView);
        addVideoView();

        mExoPlayerFullscreen = false;
        mFullScreenDialog.dismiss();
        fullScreenControl.setImageResource(R.drawable.ic_fullscreen_white_24dp);
    }

    /**
     * Passing NO_POSITION elects a target from the visible rows, while a real position plays that
     * row directly. The old row's progress is saved before playPosition changes, so it lands under
     * the old index. The player is stopped and the surface detached before the new row is checked.
     * As a result, a target that turns out not to be a playable video leaves nothing playing.
     */
    public void playVideo(int videoItemPosition) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        if (videoPlayer == null || videoSurfaceView == null) {
            return;
        }

        if (isVideoViewAdded) {
            saveCurrentPlayData(isPlaying);
        }

        // Requested item is already playing without error
        if (videoItemPosition != RecyclerView.NO_POSITION && videoItemPosition == playPosition && !isPlayError) {
            return;
        }

        int startPosition = -1;
        int endPosition = -1;
        int lastCompleteItemPosition = -1;

        if (videoItemPosition == RecyclerView.NO_POSITION) {
            startPosition = layoutManager.findFirstVisibleItemPosition();
            endPosition = layoutManager.findLastVisibleItemPosition();
            lastCompleteItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

            LogManager.e(TAG, "start position: " + startPosition);
            LogManager.e(TAG, "end position: " + endPosition);

            if (startPosition < 0 || endPosition < 0) {
                return;
            }

            // The chosen video is compared with the last visible item by on-screen height, and
            // ties go to endPosition. For example, 400 px against 700 px picks endPosition.
            // Whether endPosition is a video is only checked further down, after the old playback
            // has stopped.
            videoItemPosition = getFirstCompleteVideoItemPosition(startPosition, endPosition, lastCompleteItemPosition);

            // if there is more than 1 list-item on the screen
            if (videoItemPosition != endPosition) {
                int startIndex = getVisibleVideoSurfaceHeight(videoItemPosition);
                int endIndex = getVisibleVideoSurfaceHeight(endPosition);
                videoItemPosition = startIndex > endIndex ? videoItemPosition : endPosition;
            }

            LogManager.d(TAG, "playVideo: target position: " + videoItemPosition);

            if (videoItemPosition == playPosition && !isPlayError) {
                return;
            }
        }

        // set the position of the list-item that is to be played
        playPosition = videoItemPosition;

        if (videoSurfaceView == null) {
            return;
        }

        // Hidden while it moves between rows so a stale frame from the previous video is not shown
        // in the new row.
        videoSurfaceView.setVisibility(INVISIBLE);
        if (isVideoViewAdded) {
            removeVideoView(videoSurfaceView);
        }

        videoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        // Stops the previous source, while playWhenReady stays true so the next prepare starts at
        // once.
        videoPlayer.stop();

        // Children are counted from the first visible item. With the first visible item at 5 and a
        // target of 7, this gives child 2.
        int currentPosition = videoItemPosition - layoutManager.findFirstVisibleItemPosition();


        View child = getChildAt(currentPosition);
        if (child == null) {
            return;
        }

        // These still refer to the previous row at this point and are replaced below once the new
        // holder is read.
        if (ivThumbnail != null) {
            ivThumbnail.setVisibility(GONE);
        }

        if (ivPlayButton != null) {
            ivPlayButton.setVisibility(VISIBLE);
            ivPlayButton.bringToFront();
        }

        LogManager.e(TAG, "target position: " + videoItemPosition);
        LogManager.e(TAG, "current position: " + currentPosition);

        // get the view holder on the child
        if (child.getTag() instanceof ListPostAdapter.PostViewHolder) {
            if (!mediaObjects.get(videoItemPosition).isVideo()) {
                return;
            }

            ListPostAdapter.PostViewHolder holder = (ListPostAdapter.PostViewHolder) child.getTag();

            if (holder == null) {
                playPosition = RecyclerView.NO_POSITION;
                return;
            }

            ivPlayButton = holder.exoPlayButton;
            ivThumbnail = holder.ivThumbnail;
            viewHolderParent = holder.itemView;
            mediaContainer = holder.frameLayoutMediaContainer;
            videoSurfaceView.setPlayer(videoPlayer);

            // Resume point saved for this row by an earlier saveCurrentPlayData call, handed to
            // the READY handler through prepareVideoUrlToPlay.
            long currentVideoPostion = mediaObjects.get(playPosition).getVideoPosition();
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Baelive ExoPlayer"));

            String mediaUrl = mediaObjects.get(videoItemPosition).getPhoto().getUrl();

            LogManager.e(TAG, "url: " + mediaUrl);

            if (mediaUrl == null
                    || !mediaObjects.get(videoItemPosition).isVideo()) {
                return;
            }

            // No extension override is passed, so the stream type is inferred from the URL alone.
            MediaSource mediaSource = buildMediaSource(Uri.parse(mediaUrl), null, dataSourceFactory);
            prepareVideoUrlToPlay(mediaSource, currentVideoPostion, true);
        }
    }

    /**
     * Scans visible rows from the bottom up and keeps the lowest video, defaulting to endPosition
     * when there is none. A completely visible video row then overrides that choice. Example: rows
     * 2 to 5 visible, videos at 2 and 4, last complete row 3 (not a video) gives 4. If row 3 were
     * a video, it would give 3.
     */
    private int getFirstCompleteVideoItemPosition(int startPosition, int endPosition, int lastCompleteItemPosition) {
        int videoPosition = endPosition;

        for (int i = endPosition; i >= startPosition; i--) {

            if (mediaObjects.get(i) != null && mediaObjects.get(i).isVideo()) {
                videoPosition = i;
                break;
            }
        }

        if (lastCompleteItemPosition >= 0 && lastCompleteItemPosition != videoPosition) {
            if (mediaObjects.get(lastCompleteItemPosition) != null && mediaObjects.get(lastCompleteItemPosition).isVideo()) {
                videoPosition = lastCompleteItemPosition;
            }
        }

        return videoPosition;
    }


    /**
     * Resets the seek guard and stores the resume time before prepare, so the READY handler can
     * seek once to the right place.
     */
    private void prepareVideoUrlToPlay(MediaSource mediaSource, long videoPosition, boolean playWhenReady) {
        isDurationWasSet = false;
        currentPlayTimeDuration = videoPosition;

        videoPlayer.prepare(mediaSource);
        LogManager.e(TAG, "Video duration: " + videoPlayer.getDuration());

        videoPlayer.setPlayWhenReady(playWhenReady);
        // Marked playing immediately; the state listener corrects it if playback pauses or ends.
        isPlaying = playWhenReady;
    }

    // Returns the visible region of the video surface on the screen.
    // if some is cut off, it will return less than the @videoSurfaceDefaultHeight
    private int getVisibleVideoSurfaceHeight(int playPosition) {
        // Window y of the row top decides the result. A top above the window, say y = -300 with a
        // 1080 px surface height, gives 780. Otherwise it is the screen height minus y, so y =
        // 1500 on a 2200 px screen gives 700, without clamping to the row's own height.
        LinearLayoutManager layoutManager = (LinearLayoutManager) Objects.requireNonNull(this.getLayoutManager());
        int at = playPosition - layoutManager.findFirstVisibleItemPosition();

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

    // Remove the player view from its parent
    private void removeVideoView(PlayerView videoView) {

        // A surface with no parent is left alone, and the play button is not touched.
        ViewGroup parent = (ViewGroup) videoView.getParent();
        if (parent == null) {
            return;
        }

        int index = parent.indexOfChild(videoView);
        if (index >= 0) {
            parent.removeViewAt(index);
            // The current row's thumbnail is hidden once the surface is removed from its parent.
            isVideoViewAdded = false;

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ivThumbnail.setVisibility(GONE);
                }
            });
        }


        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivPlayButton.setVisibility(VISIBLE);
                ivPlayButton.bringToFront();
            }
        });

        LogManager.e(TAG, "onPlayerStateChanged removeVideo: " + playPosition);
    }

    /**
     * Requires mediaContainer to be set by playVideo. A view can have only one parent, so the
     * surface is detached first; otherwise addView would throw.
     */
    private void addVideoView() {
        if (isVideoViewAdded) {
            removeVideoView(videoSurfaceView);
        }

        LogManager.e(TAG, "onPlayerStateChanged addVideo: " + playPosition);


        mediaContainer.addView(videoSurfaceView);
        isVideoViewAdded = true;

        videoSurfaceView.requestFocus();
        videoSurfaceView.setVisibility(VISIBLE);
        // Restores full opacity in case the surface was faded elsewhere.
        videoSurfaceView.setAlpha(1);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ivThumbnail.setVisibility(GONE);
                ivPlayButton.setVisibility(GONE);
                ivPlayButton.bringToFront();
            }
        });
    }

    /**
     * Only acts when the surface is attached. It saves progress and clears playPosition so the
     * next idle scroll can pick the same row again. The player itself is not stopped here.
     */
    private void resetVideoView() {
        if (isVideoViewAdded) {
            saveCurrentPlayData(isPlaying);
            removeVideoView(videoSurfaceView);
            playPosition = RecyclerView.NO_POSITION;


            ((Activity) context).runOnUiThread(new Runnable() {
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
     * After release the player is null and is never rebuilt, because it is only created in init;
     * playVideo and toggleVolume then return without doing anything.
     */
    public void releasePlayer() {
        if (videoPlayer != null) {
            saveCurrentPlayData(isPlaying);

            videoPlayer.release();
            videoPlayer = null;
        }

        viewHolderParent = null;
    }

    /**
     * The parameter shadows the field. A position at or past the duration is stored as
     * C.TIME_UNSET with playing true; an unknown duration, which is C.TIME_UNSET, also matches
     * this case. With playPosition at NO_POSITION, get(-1) throws IndexOutOfBoundsException, which
     * is caught, so nothing is saved.
     */
    private void saveCurrentPlayData(boolean isPlaying) {
        if (videoPlayer != null) {
            try {
                long videoPosition = videoPlayer.getCurrentPosition();
                if (videoPosition >=  videoPlayer.getDuration()) {
                    videoPosition = C.TIME_UNSET;
                    isPlaying = true;
                }

                mediaObjects.get(playPosition).setVideoPosition(videoPosition);
                mediaObjects.get(playPosition).setPlayingVideo(isPlaying);

                LogManager.e(TAG, "save data playing state=" + isPlaying);
                LogManager.e(TAG, "save data time=" + videoPosition + " position=" + playPosition);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag lets playVideo retry the same row later. The surface removal and toast run only
     * when a row's play button is known.
     */
    private void showErrorWhenPlayError() {
        isPlayError = true;

        if (ivPlayButton != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    removeVideoView(videoSurfaceView);

                    ivPlayButton.setVisibility(VISIBLE);
                    ivPlayButton.bringToFront();
                    Toast.makeText(context, context.getString(R.string.error_video_source_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The snapshot is taken before pausing, because the pause makes the state listener clear
     * isPlaying. The snapshot, not the cleared field, is saved with the position.
     */
    public void onPausePlayer() {
        isPlayingBeforeAppGotoBackground = isPlaying;

        if (videoPlayer != null) {
            videoPlayer.setPlayWhenReady(false);

            saveCurrentPlayData(isPlayingBeforeAppGotoBackground);
        }
    }

    /**
     * Restores only the play-or-pause intent; the position is whatever the paused player still
     * holds.
     */
    public void onResumePlayer() {
        if (videoPlayer != null) {
            videoPlayer.setPlayWhenReady(isPlayingBeforeAppGotoBackground);
            LogManager.e(TAG, "isPlaying" + isPlaying);
        }
    }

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
     * Volume 0 mutes and 1f is full; the icon is kept in step with volumeState.
     */
    private void setVolumeControl(VolumeState state) {
        volumeState = state;
        if (state == VolumeState.OFF) {
            videoPlayer.setVolume(0);
            volumeControl.setImageResource(R.drawable.ic_volume_off_white_24dp);
        } else if (state == VolumeState.ON) {
            videoPlayer.setVolume(1f);
            volumeControl.setImageResource(R.drawable.ic_volume_up_white_24dp);
        }
    }


    /**
     * Brings the volume icon to the front and redraws it to match volumeState, without changing
     * the volume.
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
     * Keeps the caller's list itself, so later changes made through that reference are seen here;
     * its order must match the adapter's positions.
     */
    public void setMediaObjects(ArrayList<PostModel> mediaObjects) {
        this.mediaObjects = mediaObjects;
    }

    /**
     * Util.inferContentType maps .mpd, .ism and .m3u8 paths to DASH, SmoothStreaming and HLS;
     * anything else falls to the progressive extractor source.
     */
    private MediaSource buildMediaSource(Uri uri, @Nullable String overrideExtension, DataSource.Factory mediaDataSourceFactory) {
        int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

}
