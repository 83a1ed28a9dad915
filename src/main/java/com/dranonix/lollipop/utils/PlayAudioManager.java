/*
 * Plays one remote audio track at a time through a single static MediaPlayer and listener shared
 * by all callers. initAudio builds the player only when none exists. It then prepares
 * asynchronously, reports the duration and starts playback. Completion, stopAudio and
 * killMediaPlayer release the player and set it to null, so the next initAudio builds a new one.
 * startAudio, stopAudio and killMediaPlayer do nothing while the listener is null.
 */
package com.dranonix.lollipop.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class PlayAudioManager {
    private static String mUrl;

    public static String getUrl() {
        return mUrl;
    }

    public interface OnAudioPlayListener {
        void onInitAudio(int duration);
        void onPlay();
        void onPause();
        void onOnRestart();
        void onOnComplete();
    }

    private static OnAudioPlayListener mListener;

    private static MediaPlayer mMediaPlayer;

    public static MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public static void initAudio(final Context context, final String url, OnAudioPlayListener listener) {
        // The listener and url are replaced even when a player already exists, though that player
        // keeps its old source.
        mListener = listener;
        // Strips the host, then adds it back to what is left without one, so relative and absolute
        // urls both end up with exactly one host.
        mUrl = url.replaceAll("https://media.example", "");
        mUrl = mUrl.startsWith("http") ? mUrl : "https://media.example" + mUrl;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            mMediaPlayer.setAudioAttributes(attributes);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Once killMediaPlayer runs through, it has already called onOnComplete and
                    // cleared the listener, so the block below is skipped.
                    killMediaPlayer();
                    if (mListener != null) {
                        mListener.onOnComplete();
                        mListener = null;
                    }
                }
            });
            try {
                // Spaces are encoded, so "/a b.mp3" is loaded as "/a%20b.mp3" after the host.
                mMediaPlayer.setDataSource(mUrl.replaceAll(" ", "%20"));
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mListener != null)
                            mListener.onInitAudio(mMediaPlayer.getDuration());
                        startAudio();
                    }
                });
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // An unusable source drops the player, so the next initAudio starts afresh.
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    public static void startAudio() {
        if (mMediaPlayer == null)
            return;
        if (mListener == null)
            return;
        try {
            mMediaPlayer.start();
            mListener.onPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopAudio() {
        if (mMediaPlayer == null)
            return;
        if (mListener == null)
            return;
        try {
            // Acts only while playing; a paused or still-preparing player is left untouched and no
            // callback fires.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
                mListener.onOnComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void killMediaPlayer() {
        if (mMediaPlayer == null)
            return;
        if (mListener == null)
            return;
        // Unlike stopAudio, releases whether or not playback is running, then clears the listener
        // so later start, stop and kill calls return early.
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mListener.onOnComplete();
            mListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
