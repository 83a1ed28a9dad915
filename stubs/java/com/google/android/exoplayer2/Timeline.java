// Stand-in for ExoPlayer's Timeline: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2;

public final class Timeline {
}
