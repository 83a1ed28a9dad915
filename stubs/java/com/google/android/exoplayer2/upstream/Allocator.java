// Stand-in for ExoPlayer's Allocator: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2.upstream;

public interface Allocator {
}
