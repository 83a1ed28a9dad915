// Stand-in for ExoPlayer's EventLogger: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class EventLogger {
    public EventLogger(DefaultTrackSelector trackSelector) {
    }
}
