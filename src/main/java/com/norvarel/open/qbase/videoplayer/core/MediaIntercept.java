/*
 * The player consults this hook before playing a Uri or reporting buffering.
 */
package com.norvarel.open.qbase.videoplayer.core;

import android.net.Uri;

/**
 * Asked before the player plays or reports buffering; true stops it.
 */
public interface MediaIntercept {
    boolean interceptPlay(Uri uri);

    boolean interceptBuffering(int rate);
}
