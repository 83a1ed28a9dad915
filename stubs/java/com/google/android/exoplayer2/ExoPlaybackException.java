// Stand-in for ExoPlayer's ExoPlaybackException: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2;

import java.io.IOException;

/**
 * The getters cast the cause without checking type, where ExoPlayer throws IllegalStateException
 * on a mismatch.
 */
public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    ExoPlaybackException(int type, Exception cause) {
        super(cause);
        this.type = type;
    }

    public IOException getSourceException() {
        return (IOException) getCause();
    }

    public Exception getRendererException() {
        return (Exception) getCause();
    }

    public RuntimeException getUnexpectedException() {
        return (RuntimeException) getCause();
    }
}
