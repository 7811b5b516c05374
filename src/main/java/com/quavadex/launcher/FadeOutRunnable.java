/*
 * Fades a hint label out over 120 ms unless the current focus still justifies showing it. Kind 0
 * keeps the hint while the focused view's id is one of the activity's button ids. Every other kind
 * keeps the hint only while focus sits on a direct child of the app row and the app row is not
 * active.
 */
package com.quavadex.launcher;

import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FadeOutRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final TextView view;

    public FadeOutRunnable(MainActivity mainActivity, TextView textView, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.view = textView;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity activity = this.activity;
                TextView hint = this.view;
                View currentFocus = activity.getCurrentFocus();
                // Having no focused view counts as focus away from the buttons, so the hint fades.
                if (currentFocus == null || !ArrayUtils.contains(activity.buttonIds, currentFocus.getId())) {
                    hint.animate().alpha(0.0f).setDuration(120).start();
                }
                return;
            default:
                MainActivity activity2 = this.activity;
                TextView hint2 = this.view;
                View currentFocus2 = activity2.getCurrentFocus();
                ViewParent parent = currentFocus2 != null ? currentFocus2.getParent() : null;
                LinearLayout linearLayout = activity2.appRow;
                // An uninitialized app row is reported as an error before any focus test is made.
                if (linearLayout == null) {
                    RuntimeChecks.throwUninitializedPropertyAccessException("appRow");
                    throw null;
                } else if (parent != linearLayout || activity2.appRowActive) {
                    hint2.animate().alpha(0.0f).setDuration(120).start();
                }
                return;
        }
    }
}
