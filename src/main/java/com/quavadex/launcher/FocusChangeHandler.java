package com.quavadex.launcher;

import android.media.AudioManager;

/**
 * Audio focus changes for music playback. Losing focus (for good or for a while) pauses the
 * player and the lyric ticker; a permanent loss also gives up the focus flag, so the next play
 * asks for focus again.
 */
public final class FocusChangeHandler implements AudioManager.OnAudioFocusChangeListener {
    public final MusicPlaybackManager manager;

    public FocusChangeHandler(MusicPlaybackManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        if (focusChange >= 0) {
            return;
        }
        // Callbacks may come from the audio system's thread; the player lives on the main thread.
        manager.handler.post(() -> {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                manager.hasAudioFocus = false;
            }
            if (manager.player != null && manager.player.isPlaying()) {
                manager.player.setPlayWhenReady(false);
                manager.progressTracker.reset();
            }
        });
    }
}
