package com.quavadex.launcher;

import android.view.KeyEvent;
import android.view.View;

/**
 * Makes OK / Enter on a focusable text button press it (remotes send DPAD_CENTER, which plain
 * views ignore).
 */
public final class KeyStyler implements View.OnKeyListener {
    public final View view;
    public final int kind;

    public KeyStyler(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            view.performClick();
        }
        return true;
    }
}
