// Stand-in for ExoPlayer's DefaultAllocator: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator implements Allocator {
    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
