/*
 * Focus listener that gives one fixed view the focused or the normal drawable on every focus
 * change.
 */
package com.quavadex.launcher;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Swaps a button's background between its focused and normal drawables as focus moves.
 */
public final class FocusStyler implements View.OnFocusChangeListener {
    public final View view;
    public final Drawable focused;
    public final Drawable normal;
    public final int kind;

    public FocusStyler(View view, Drawable focused, Drawable normal, int kind) {
        this.view = view;
        this.focused = focused;
        this.normal = normal;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The view given at construction is styled, not the v passed in, so the listener can sit
        // on one view and restyle another.
        view.setBackground(hasFocus ? focused : normal);
    }
}
