/*
 * When the watched view gains focus, moves focus on to the target view if the owner's current
 * value is "send" in mode 0 or "receive" in any other mode.
 */
package com.quavadex.launcher;

import android.view.View;
import android.widget.TextView;

public final class FocusRequestListener implements View.OnFocusChangeListener {
    public final int mode;
    /**
     * owner.value is read at each focus change, so the latest value decides whether focus moves.
     */
    public final FutureHolder owner;
    public final TextView target;

    public FocusRequestListener(FutureHolder futureHolder, TextView textView, int mode) {
        this.mode = mode;
        this.owner = futureHolder;
        this.target = textView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int currentMode = this.mode;
        FutureHolder owner = this.owner;
        View target = this.target;
        boolean dpadAccepted = MainActivity.firstDpadAccepted;
        switch (currentMode) {
            case 0:
                // Losing focus, or any other owner value, leaves focus where it is.
                if (hasFocus && ObjectUtils.areEqual(owner.value, "send")) {
                    target.requestFocus();
                    break;
                }
                break;
            default:
                if (hasFocus && ObjectUtils.areEqual(owner.value, "receive")) {
                    target.requestFocus();
                    break;
                }
                break;
        }
    }
}
