// Stand-in for ExoPlayer's LoadControl: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2;

public interface LoadControl {
}
