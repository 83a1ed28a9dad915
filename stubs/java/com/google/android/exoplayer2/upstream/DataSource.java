// Stand-in for ExoPlayer's DataSource: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
