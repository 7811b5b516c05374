package com.quavadex.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Key listener for list items: D-pad UP on the first item moves focus to the given text view,
 * and releasing CENTER or ENTER clicks the given layout. */
public final class FocusKeyListener implements View.OnKeyListener {
    public final int position;
    public final LinearLayout button;
    public final TextView input;

    public FocusKeyListener(int position, TextView input, LinearLayout button) {
        this.position = position;
        this.input = input;
        this.button = button;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the first item hands focus up to the input view, on key down, and the event is
        // consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            input.requestFocus();
            return true;
        }

        // Clicks on key release; the matching key down is not consumed here.
        if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            button.performClick();
            return true;
        }
        return false;
    }
}
