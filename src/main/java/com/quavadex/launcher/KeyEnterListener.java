/*
 * Turns a D-pad center or Enter key release into performClick on the stored layout, so a remote or
 * keyboard can activate it like a tap.
 */
package com.quavadex.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

public final class KeyEnterListener implements View.OnKeyListener {

    public final int action;

    public final LinearLayout layout;

    /**
     * Any action other than 0 takes the default branch, and both branches test keys the same way.
     */
    public KeyEnterListener(LinearLayout layout, int action) {
        this.action = action;
        this.layout = layout;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        int i = action;
        boolean handled = false;
        View layout = this.layout;
        switch (i) {
            case 0:
                int noValue = FileManagerActivity.DEFAULT_VALUE;
                // Only ACTION_UP triggers the click, so one press fires once; the matching
                // key-down returns false and is left to other handlers.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    layout.performClick();
                    handled = true;
                }
                return handled;
            default:
                boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                if (event.getAction() == KeyEvent.ACTION_UP
                        && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    layout.performClick();
                    handled = true;
                }
                return handled;
        }
    }
}
