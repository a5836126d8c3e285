/*
 * Playback events for an outside listener, from preparing a Uri through completion, plus mute
 * changes.
 */
package com.norvarel.open.qbase.videoplayer.core;

import android.net.Uri;

public interface VideoPlayerListener {
    void onStartPrepare(Uri uri);

    void onPrepared();

    void onPlayStarted();

    void onPlayPaused();

    void onPlayResumed();

    void onCompleted();

    void onMuteChanged(boolean mute);
}
