/*
 * Runs one of three deferred actions picked by kind, carrying one int alongside an untyped
 * delegate. Kind 0 turns an audio focus change seen by an AudioFocusListener into playback-state
 * and ducking-state updates on its AudioFocusHelper. Kind 1 passes the int to a ResultHandler. Any
 * other kind treats the int as a track index into a PlaybackSession and sends an event through
 * that session's controller.
 */
package com.quavadex.launcher;

public final class AudioFocusRunnable implements Runnable {
    /**
     * Decides how run() casts delegate; values other than 0 and 1 take the PlaybackSession branch.
     */
    public final int kind;
    public final Object delegate;
    /**
     * Holds a focus-change code for kind 0, a plain value for kind 1 and a track index otherwise.
     */
    public final int focusChange;

    public AudioFocusRunnable(PlaybackSession playbackSession, int i, boolean z) {
        this.kind = 2;
        this.delegate = playbackSession;
        this.focusChange = i;
    }

    /**
     * i is the payload and i2 the kind; the delegate's type must match that kind, or run() throws
     * ClassCastException.
     */
    public AudioFocusRunnable(int i, int i2, Object obj) {
        this.kind = i2;
        this.delegate = obj;
        this.focusChange = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                AudioFocusListener audioFocusListener = (AudioFocusListener) this.delegate;
                int i4 = this.focusChange;
                AudioFocusHelper audioFocusHelper = audioFocusListener.owner;
                // -3 and -2 go to the later branches. The listener is optional: when it is null
                // the playback-state push is skipped, but the ducking state still changes.
                if (i4 != -3 && i4 != -2) {
                    if (i4 == -1) {
                        SurfaceCallbackAdapter surfaceCallbackAdapter = audioFocusHelper.listener;
                        if (surfaceCallbackAdapter != null) {
                            surfaceCallbackAdapter.host.updatePlaybackState(-1, 2, surfaceCallbackAdapter.host.currentPlayState());
                        }
                        // For -1 the playback state is pushed first, then focus is abandoned and
                        // the ducking state set to 1.
                        audioFocusHelper.abandonFocus();
                        audioFocusHelper.setDuckingState(1);
                    } else if (i4 == 1) {
                        // For 1 the ducking state is set before the listener hears the new
                        // playback state, which is the reverse of the order on the -1 path.
                        audioFocusHelper.setDuckingState(2);
                        SurfaceCallbackAdapter surfaceCallbackAdapter2 = audioFocusHelper.listener;
                        if (surfaceCallbackAdapter2 != null) {
                            surfaceCallbackAdapter2.host.updatePlaybackState(1, 1, surfaceCallbackAdapter2.host.currentPlayState());
                        }
                    } else {
                        LauncherUtils2.logIntWithTag(i4, "Unknown focus change type: ", "AudioFocusManager");
                    }
                } else if (i4 == -2) {
                    SurfaceCallbackAdapter surfaceCallbackAdapter3 = audioFocusHelper.listener;
                    if (surfaceCallbackAdapter3 != null) {
                        surfaceCallbackAdapter3.host.updatePlaybackState(0, 1, surfaceCallbackAdapter3.host.currentPlayState());
                    }
                    audioFocusHelper.setDuckingState(3);
                } else {
                    // Only -3 reaches here; it changes the ducking state to 4 and leaves playback
                    // state alone.
                    audioFocusHelper.setDuckingState(4);
                }
                break;
            }
            case 1:
                ((ResultHandler) this.delegate).invoke(this.focusChange);
                break;
            default: {
                PlaybackSession playbackSession = (PlaybackSession) this.delegate;
                PlaybackController playbackController = playbackSession.controller;
                // focusChange must be a valid index into tracks, or the array access throws before
                // the event is sent.
                int trackId = playbackSession.tracks[this.focusChange].id;
                playbackController.sendEvent(playbackController.currentEventTime(), 1033, new EventInvoker(5));
                break;
            }
        }
    }
}
