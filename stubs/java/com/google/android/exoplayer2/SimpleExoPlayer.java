// Stand-in for ExoPlayer's SimpleExoPlayer: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.util.EventLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the state a player reports: prepare goes to buffering and then ready, playback runs on a
 * clock while ready and playWhenReady, and reaches ended at the media's duration when the
 * platform can tell it. State changes reach the listeners on the main thread.
 */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable ready = () -> setState(STATE_READY);
    private final Runnable end = () -> setState(STATE_ENDED);
    private MediaSource mediaSource;
    private SurfaceView surfaceView;
    private AudioAttributes audioAttributes;
    private int state = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean playWhenReady;
    private float volume = 1f;
    private long duration = C.TIME_UNSET;
    private long position;
    private long clock;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Drops the logger; ExoPlayer would deliver analytics events to it.
     */
    public void addAnalyticsListener(EventLogger listener) {
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
    }

    /**
     * Stored but never read: playback stops at ended whatever the mode, while ExoPlayer loops
     * under REPEAT_MODE_ONE or REPEAT_MODE_ALL.
     */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void clearVideoSurface() {
        surfaceView = null;
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        duration = readDuration(mediaSource.getUri());
        position = 0;
        handler.removeCallbacks(ready);
        setState(STATE_BUFFERING);
        handler.post(ready);
    }

    public void stop() {
        handler.removeCallbacks(ready);
        if (state != STATE_IDLE) setState(STATE_IDLE);
    }

    public void release() {
        position = getCurrentPosition();
        state = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        position = getCurrentPosition();
        clock = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
        changed();
    }

    public void seekTo(long positionMs) {
        position = positionMs == C.TIME_UNSET ? 0 : Math.max(0, duration == C.TIME_UNSET ? positionMs : Math.min(positionMs, duration));
        clock = SystemClock.uptimeMillis();
        if (state == STATE_ENDED) {
            setState(STATE_BUFFERING);
            handler.post(ready);
        } else {
            scheduleEnd();
        }
    }

    public long getCurrentPosition() {
        long now = position + (state == STATE_READY && playWhenReady ? SystemClock.uptimeMillis() - clock : 0);
        return duration == C.TIME_UNSET ? now : Math.min(now, duration);
    }

    public long getDuration() {
        return duration;
    }

    private void setState(int state) {
        position = getCurrentPosition();
        clock = SystemClock.uptimeMillis();
        this.state = state;
        changed();
    }

    private void changed() {
        scheduleEnd();
        final boolean playWhenReady = this.playWhenReady;
        final int state = this.state;
        handler.post(() -> {
            for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
        });
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (state == STATE_READY && playWhenReady && duration != C.TIME_UNSET) {
            handler.postDelayed(end, Math.max(0, duration - getCurrentPosition()));
        }
    }

    private long readDuration(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? C.TIME_UNSET : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return C.TIME_UNSET;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
