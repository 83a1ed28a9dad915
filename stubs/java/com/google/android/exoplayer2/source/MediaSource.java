// Stand-in for ExoPlayer's MediaSource: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
