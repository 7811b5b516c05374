package com.quavadex.launcher;

/**
 * Applies a boolean flag to a {@link PlaybackController2}: mode 0 sets enabled, any other mode sets looping.
 */
public final class FlagApplier implements ResultCallback2 {
    public final boolean enabled;
    public final int mode;

    public FlagApplier(int mode, boolean enabled) {
        this.mode = mode;
        this.enabled = enabled;
    }

    @Override
    public final void onResult(Object obj) {
        int i = this.mode;
        boolean z = this.enabled;
        // obj must be a PlaybackController2, or the cast throws.
        PlaybackController2 playbackController2 = (PlaybackController2) obj;
        // Every mode other than 0, not only 1, goes to setLooping.
        switch (i) {
            case 0:
                playbackController2.setEnabled(z);
                return;
            default:
                playbackController2.setLooping(z);
                return;
        }
    }
}
