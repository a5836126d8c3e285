/*
 * Converts a player source string to a Uri.
 */
package com.norvarel.open.qbase.videoplayer.utils;

import android.net.Uri;
import android.text.TextUtils;

public class VideoUrlUtils {

    /** An address or a file path as a Uri; null for an empty one. */
    public static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return url.startsWith("/") ? Uri.fromFile(new java.io.File(url)) : Uri.parse(url);
    }
}
