// Stand-in for ExoPlayer's TrackGroupArray: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
