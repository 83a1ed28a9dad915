// Stand-in for ExoPlayer's TrackSelectionArray: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
