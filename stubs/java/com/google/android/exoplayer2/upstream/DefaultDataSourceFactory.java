// Stand-in for ExoPlayer's DefaultDataSourceFactory: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
