/*
 * Tracks an audio focus state and turns it into a volume multiplier for the host player: state 4
 * means ducked at 0.2, and any other state means full volume 1.0. The system audio manager is
 * fetched lazily on first use. A new volume is pushed to the player only when the multiplier
 * actually changes.
 */
package com.quavadex.launcher;

import android.media.AudioManager;
import android.os.Handler;

import java.io.Serializable;

public final class AudioFocusHelper {
    public final LazyValue audioManager$delegate;
    public SurfaceCallbackAdapter listener;
    public final AudioFocusListener focusListener;
    public int focusState;
    public float volume = 1.0f;

    public AudioFocusHelper(MainActivity mainActivity, Handler handler, SurfaceCallbackAdapter surfaceCallback) {
        ServiceFactory serviceFactory = new ServiceFactory(mainActivity, 0);
        // The lazy wrapper is the serializable kind only when the factory itself is serializable.
        this.audioManager$delegate = (Object) serviceFactory instanceof Serializable ? new SerializableLazyValue(serviceFactory) : new SimpleLazyValue(serviceFactory);
        this.listener = surfaceCallback;
        this.focusListener = new AudioFocusListener(this, handler);
        this.focusState = 0;
    }

    public final int release(int i, boolean z) {
        abandonFocus();
        setDuckingState(0);
        return 1;
    }

    public final void abandonFocus() {
        int i = this.focusState;
        // Focus is given back only on SDK levels below 26, and only from states other than 0 and
        // 1.
        if (i != 1 && i != 0 && Util3.SDK_INT < 26) {
            ((AudioManager) this.audioManager$delegate.get()).abandonAudioFocus(this.focusListener);
        }
    }

    public final void setDuckingState(int i) {
        if (this.focusState != i) {
            this.focusState = i;
            float f = 1.0f;
            if (i == 4) {
                f = 0.2f;
            }
            if (this.volume != f) {
                this.volume = f;
                SurfaceCallbackAdapter surfaceCallback = this.listener;
                if (surfaceCallback != null) {
                    PlaybackPlayer playbackPlayer = surfaceCallback.host;
                    // The effective gain is the player's base gain times the multiplier; for
                    // example, a base of 0.8 while ducked gives 0.8 × 0.2 = 0.16.
                    playbackPlayer.setGain(1, 2, playbackPlayer.baseGain * playbackPlayer.audioFocusHelper.volume);
                }
            }
        }
    }
}
