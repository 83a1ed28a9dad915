// Stand-in for ExoPlayer's DefaultLoadControl: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.Allocator;

public class DefaultLoadControl implements LoadControl {
    public DefaultLoadControl(Allocator allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                              int bufferForPlaybackAfterRebufferMs, int targetBufferBytes, boolean prioritizeTimeOverSizeThresholds) {
    }
}
