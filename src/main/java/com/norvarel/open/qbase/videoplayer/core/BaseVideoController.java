/*
 * A view laid over the video that the player drives through these event hooks. Every hook is empty
 * here, so a subclass overrides only the events it displays. It acts back on the player through
 * the MediaControl handed to setMediaControl.
 */
package com.norvarel.open.qbase.videoplayer.core;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The player's control view. The player calls these as its own events happen; onPause and
 * onResume follow the page.
 */
public class BaseVideoController extends FrameLayout {
    /**
     * This is null until setMediaControl is called, so a subclass must check it before using it in
     * a hook.
     */
    protected MediaControl mediaControl;

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaControl(MediaControl mediaControl) {
        this.mediaControl = mediaControl;
    }

    /** Where the player puts this controller; null puts it over the video. */
    public ViewGroup getControlAttachView() {
        return null;
    }

    public void onStartPrepare(Uri uri) {
    }

    public void onPrepared() {
    }

    public void onBufferingStart(int currentSize) {
    }

    public void onBufferingEnd(int rate) {
    }

    public void onProgressUpdate(long position, long total) {
    }

    public void onCompleted() {
    }

    public void onError(int what, String desc) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onReleased() {
    }
}
