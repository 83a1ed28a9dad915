// Stand-in for ExoPlayer's AdaptiveTrackSelection: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {
    }
}
