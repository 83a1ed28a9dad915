// Stand-in for ExoPlayer's PlaybackParameters: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
