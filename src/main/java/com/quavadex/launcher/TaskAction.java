/*
 * Result callback that, depending on kind, forwards a stored int to the received controller. Kind
 * 0 treats the target as a playback snapshot and calls b with the value. Any other kind treats the
 * target as an Ad and calls C with the ad and the value.
 */
package com.quavadex.launcher;

public final class TaskAction implements ResultCallback2 {
    public final int kind;
    public final Object target;
    public final int value;

    public TaskAction(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onResult(Object obj) {
        switch (this.kind) {
            case 0: {
                // The target and result are cast without checks, so a kind that does not match the
                // stored target type throws ClassCastException.
                PlaybackSnapshot snapshot = (PlaybackSnapshot) this.target;
                PlaybackController2 controller = (PlaybackController2) obj;
                Timeline timeline = snapshot.timeline;
                controller.b(this.value);
                break;
            }
            default: {
                Ad ad = (Ad) this.target;
                int reason = this.value;
                ((PlaybackController2) obj).C(ad, reason);
                break;
            }
        }
    }
}
