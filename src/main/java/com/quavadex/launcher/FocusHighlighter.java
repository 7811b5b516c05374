/*
 * Acts as a focus listener that swaps a LinearLayout's background between two gradient drawables
 * whenever focus changes. An integer variant, fixed at construction along with the container and
 * both drawables, selects whether a scale animation runs as well.
 */
package com.quavadex.launcher;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

public final class FocusHighlighter implements View.OnFocusChangeListener {
    public final int variant;
    public final LinearLayout container;
    public final GradientDrawable focusedBackground;
    public final GradientDrawable unfocusedBackground;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Variants 0 and 2 also scale the row slightly while focused
        switch (variant) {
            case 0:
                if (hasFocus) {
                    container.setBackground(focusedBackground);
                    // Losing focus animates the scale back to exactly 1.0 over the same 160 ms, so
                    // a row returns to its normal size.
                    container.animate().scaleX(1.02F).scaleY(1.02F).setDuration(160L).start();
                } else {
                    container.setBackground(unfocusedBackground);
                    container.animate().scaleX(1.0F).scaleY(1.0F).setDuration(160L).start();
                }
                return;
            case 1:
                // Only the background changes here; the row's scale is left untouched.
                container.setBackground(!hasFocus ? unfocusedBackground : focusedBackground);
                return;
            case 2:
                if (hasFocus) {
                    container.setBackground(focusedBackground);
                    container.animate().scaleX(1.02F).scaleY(1.02F).setDuration(160L).start();
                } else {
                    container.setBackground(unfocusedBackground);
                    container.animate().scaleX(1.0F).scaleY(1.0F).setDuration(160L).start();
                }
                return;
            // Any variant other than 0, 1 or 2 falls back to the plain background swap used by
            // variant 1.
            default:
                container.setBackground(!hasFocus ? unfocusedBackground : focusedBackground);
                return;
        }
    }

    /**
     * The first drawable is shown while focused and the second while not, so swapping these
     * arguments inverts the highlight.
     */
    public FocusHighlighter(LinearLayout linearLayout, GradientDrawable gradientDrawable, GradientDrawable gradientDrawable2, int variant) {
        this.variant = variant;
        this.container = linearLayout;
        this.focusedBackground = gradientDrawable;
        this.unfocusedBackground = gradientDrawable2;
    }
}
