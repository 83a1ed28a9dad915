// Stand-in for ExoPlayer's TrackSelection: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
