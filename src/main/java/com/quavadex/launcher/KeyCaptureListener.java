package com.quavadex.launcher;

/**
 * Receives the key pressed while the button mapper is detecting a button: the key code and scan
 * code are turned into a mapping (found or newly saved) that is then shown for editing. Runs on
 * the main thread.
 */
public final class KeyCaptureListener {
    public final int kind;
    public final MainActivity activity;

    public KeyCaptureListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void onKeyCaptured(int keyCode, int scanCode) {
        activity.runOnUiThread(new ItemAddRunnable(keyCode, scanCode, activity));
    }
}
