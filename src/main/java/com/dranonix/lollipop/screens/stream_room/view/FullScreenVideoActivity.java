/*
 * Plays the video whose address arrives in the "video_uri" intent extra in a full-screen
 * PlayerView, using the shared ExoPlayerViewManager singleton for the player, its volume state and
 * its playing flag. onCreate binds the views, mirrors the manager's volume state on the volume
 * icon and calls prepareExoPlayer. Each onResume brings the manager to the foreground and starts
 * playback from mCurrentPlayTime, and each onPause moves it to the background. Shortly after
 * creation the system bars are hidden in two delayed steps on one Handler.
 */
package com.dranonix.lollipop.screens.stream_room.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.base.BaseActivity;
import com.dranonix.lollipop.custom_view.ExoPlayerViewManager;

public class FullScreenVideoActivity extends BaseActivity {

    private ImageView fullScreenControl;
    private PlayerView playerView;
    private TextView tvStreamEnd;
    private ImageView volumeControl;

    private View mContentView;
    /**
     * Local copy of the manager's volume state, read in onCreate and kept in step with the manager
     * by toggleVolume so the icon matches the shared state.
     */
    private ExoPlayerViewManager.VolumeState mVolumeState;
    /**
     * Only assigned inside initExoPlayerEventListener.
     */
    private Player.EventListener mExoPlayerEventListener;
    private static final int UI_ANIMATION_DELAY = 300;
    /**
     * Created when the activity is constructed, so it posts to that thread's looper, the main
     * thread for an activity, where view flags may be changed.
     */
    private final Handler mHideHandler = new Handler();
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Second hide step: immersive-sticky full screen hides the status and navigation bars, and a
     * swipe shows them only for a while, after which they hide again without this code running.
     */
    private final Runnable mHidePart2Runnable = new Runnable() {
        @Override
        public void run() {
            mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    };

    /**
     * Starts as ExoPlayer's unset-time marker and is handed to prepareDataSourceAndPlay as the
     * start position on every resume.
     */
    private long mCurrentPlayTime = C.TIME_UNSET;
    private String mVideoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_video);
        mContentView = findViewById(R.id.enclosing_layout);
        playerView = findViewById(R.id.player_view);
        tvStreamEnd = findViewById(R.id.tv_stream_end);
        playerView.hideController();


        // getStringExtra gives null when the extra is absent, and that null reaches
        // prepareDataSourceAndPlay unchanged.
        mVideoUrl = getIntent().getStringExtra("video_uri");

        fullScreenControl = findViewById(R.id.iv_exit_full_screen);
        fullScreenControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The volume button is looked up inside the player view's own controller layout, so that
        // layout must contain exo_volume or setOnClickListener throws a NullPointerException.
        volumeControl = playerView.findViewById(R.id.exo_volume);
        volumeControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVolume(volumeControl);
            }
        });

        // Reading the singleton's state keeps the icon consistent with the volume chosen on
        // another screen that shares the manager.
        mVolumeState = ExoPlayerViewManager.getInstance(this).getVolumeState();
        if (mVolumeState == ExoPlayerViewManager.VolumeState.OFF) {
            volumeControl.setImageResource(R.drawable.ic_volume_off_white_24dp);
        } else {
            volumeControl.setImageResource(R.drawable.ic_volume_up_white_24dp);
        }
        // The player is prepared here, before onResume calls prepareDataSourceAndPlay.
        ExoPlayerViewManager.getInstance(this).prepareExoPlayer(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Flips ON to OFF or OFF to ON in three places at once: the local field, the shared manager
     * and the icon. Any other value, null included, leaves all three unchanged.
     */
    private void toggleVolume(ImageView volumeControl) {
        if (mVolumeState == ExoPlayerViewManager.VolumeState.OFF) {
            mVolumeState = ExoPlayerViewManager.VolumeState.ON;
            ExoPlayerViewManager.getInstance(this).setVolumeControl(ExoPlayerViewManager.VolumeState.ON);
            volumeControl.setImageResource(R.drawable.ic_volume_up_white_24dp);
        } else if (mVolumeState == ExoPlayerViewManager.VolumeState.ON) {
            mVolumeState = ExoPlayerViewManager.VolumeState.OFF;
            ExoPlayerViewManager.getInstance(this).setVolumeControl(ExoPlayerViewManager.VolumeState.OFF);
            volumeControl.setImageResource(R.drawable.ic_volume_off_white_24dp);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // goToForeground runs before prepareDataSourceAndPlay, and both run on every resume, so
        // returning from the background starts playback again from mCurrentPlayTime.
        ExoPlayerViewManager.getInstance(this).goToForeground();
        ExoPlayerViewManager.getInstance(this).prepareDataSourceAndPlay(playerView, mVideoUrl, mCurrentPlayTime);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The position is saved before the manager is sent to the background.
        saveCurrentPlayData();
        ExoPlayerViewManager.getInstance(this).goToBackground();
    }

    @Override
    public void onBackPressed() {
        if (fullScreenControl != null) {
            // performClick runs the exit button's listener, which calls finish().
            fullScreenControl.performClick();
        }
        super.onBackPressed();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Hides the bars once the activity is up: delayedHide waits 100 ms, then hide posts the
        // flag change another 300 ms later, so the bars go about 400 ms after creation.
        delayedHide();
    }

    private void hide() {
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }

    private void delayedHide() {
        // Removing a pending hide first means repeated calls restart the 100 ms wait instead of
        // queueing several hides.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, 100);
    }

    private void initExoPlayerEventListener() {
        mExoPlayerEventListener = new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The manager is marked as playing only when playback is both requested and ready;
                // buffering or paused states leave the flag as it was.
                if (playWhenReady && (playbackState == Player.STATE_READY)) {
                    ExoPlayerViewManager.getInstance(FullScreenVideoActivity.this).setPlayerPlaying(true);
                }

                // At the end of the media the end-of-stream label is shown, the shared flag is
                // cleared and the position is saved.
                if (playbackState == Player.STATE_ENDED) {
                    tvStreamEnd.setVisibility(View.VISIBLE);
                    ExoPlayerViewManager.getInstance(FullScreenVideoActivity.this).setPlayerPlaying(false);
                    saveCurrentPlayData();
                }

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Source, renderer and unexpected errors all show the same toast; any other error
                // type shows nothing.
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        showErrorWhenPlayError();
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        showErrorWhenPlayError();
                        break;

                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        showErrorWhenPlayError();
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
        };
    }

    private void saveCurrentPlayData() {
    }

    private void showErrorWhenPlayError() {
        // The application context is used so the toast does not keep a reference to this activity.
        Toast.makeText(this.getApplicationContext(), this.getString(R.string.error_video_source_error), Toast.LENGTH_SHORT).show();
    }
}
