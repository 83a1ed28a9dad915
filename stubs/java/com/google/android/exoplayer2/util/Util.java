// Stand-in for ExoPlayer's Util: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.C;

import java.util.Locale;

public final class Util {
    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        // Omits the app and library versions that ExoPlayer's user agent includes.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    public static int inferContentType(Uri uri, String overrideExtension) {
        String path = (overrideExtension != null ? "." + overrideExtension : String.valueOf(uri.getPath())).toLowerCase(Locale.US);
        if (path.endsWith(".mpd")) return C.TYPE_DASH;
        if (path.endsWith(".m3u8")) return C.TYPE_HLS;
        if (path.matches(".*\\.isml?(/manifest)?")) return C.TYPE_SS;
        return C.TYPE_OTHER;
    }
}
