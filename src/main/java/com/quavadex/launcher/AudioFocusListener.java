/*
 * Forwards each audio focus change to the given Handler, so the change is handled on the Handler's
 * thread inside an AudioFocusRunnable that keeps this listener.
 */
package com.quavadex.launcher;

import android.media.AudioManager;
import android.os.Handler;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final Handler handler;
    public final AudioFocusHelper owner;

    public AudioFocusListener(AudioFocusHelper audioFocusHelper, Handler handler) {
        this.owner = audioFocusHelper;
        this.handler = handler;
    }

    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public final void onAudioFocusChange(int i) {
        // Posting rather than handling here lets onAudioFocusChange return at once, whichever
        // thread the system calls it on.
        AudioFocusRunnable task = new AudioFocusRunnable(i, 0, this);
        this.handler.post(task);
    }
}
