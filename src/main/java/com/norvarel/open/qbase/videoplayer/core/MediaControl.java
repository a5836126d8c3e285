/*
 * These are the commands a controller can send back to the player, including a hook that can veto
 * play and buffering.
 */
package com.norvarel.open.qbase.videoplayer.core;

/**
 * What a controller may do with the player. Times are in milliseconds.
 */
public interface MediaControl {
    void play();

    void pause();

    void resume();

    void seekTo(long position);

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void setMediaIntercept(MediaIntercept intercept);
}
