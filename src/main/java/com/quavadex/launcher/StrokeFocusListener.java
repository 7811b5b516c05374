/*
 * Focus listener that swaps the background of the view it was built with between two drawables as
 * focus is gained and lost.
 */
package com.quavadex.launcher;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Swaps a text field's outline between its focused and normal drawables as focus moves.
 */
public final class StrokeFocusListener implements View.OnFocusChangeListener {
    public final View view;
    public final GradientDrawable focused;
    public final GradientDrawable normal;
    public final MainActivity activity;
    public final int kind;

    public StrokeFocusListener(View view, GradientDrawable focused, GradientDrawable normal, MainActivity activity, int kind) {
        this.view = view;
        this.focused = focused;
        this.normal = normal;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Sets the background of the stored view, not of v, so the restyled view can differ from
        // the one whose focus changed.
        view.setBackground(hasFocus ? focused : normal);
    }
}
