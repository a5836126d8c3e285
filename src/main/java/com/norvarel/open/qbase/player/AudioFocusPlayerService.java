/*
 * Holds the system AudioManager; pause() asks for lasting focus on the music stream.
 */
package com.norvarel.open.qbase.player;

import android.content.Context;
import android.media.AudioManager;

/**
 * Pauses other audio by taking the audio focus, which makes other players pause.
 */
public class AudioFocusPlayerService implements PlayerService {
    private final AudioManager audioManager;

    public AudioFocusPlayerService(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void pause() {
        // No focus listener is passed and the result is ignored, so this app hears nothing of
        // later focus changes.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
}
