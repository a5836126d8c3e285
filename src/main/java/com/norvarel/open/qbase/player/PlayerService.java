/*
 * BaseApplication registers its implementation in ServiceLocator under this interface.
 */
package com.norvarel.open.qbase.player;

/**
 * The app-wide audio playback.
 */
public interface PlayerService {
    void pause();
}
