/*
 * Gives a card visual focus feedback: on each focus change it swaps the card's background,
 * animates its scale and elevation, then passes the new focus state to the callback.
 */
package com.quavadex.launcher;

import android.view.View;
import android.widget.FrameLayout;

public final class FocusScaleListener implements View.OnFocusChangeListener {
    public final MainActivity activity;
    public final FrameLayout target;
    public final int styleIndex;
    public final UnaryFunction focusCallback;

public FocusScaleListener(FrameLayout frameLayout, MainActivity mainActivity, int styleIndex, UnaryFunction reportCallback) {
        this.target = frameLayout;
        this.activity = mainActivity;
        this.styleIndex = styleIndex;
        this.focusCallback = reportCallback;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        FrameLayout frameLayout = this.target;
        MainActivity mainActivity = this.activity;
        int style = this.styleIndex;
        UnaryFunction reportCallback = this.focusCallback;
        // The background is rebuilt on every change from the style and focus flag; the third
        // argument is always false here.
        frameLayout.setBackground(mainActivity.createCardBackground(style, hasFocus, false));
        // Focus grows the card to 108% and raises it 14dp over 160 ms, and losing focus animates
        // back to scale 1 and zero elevation.
        frameLayout.animate().scaleX(hasFocus ? 1.08f : 1.0f).scaleY(hasFocus ? 1.08f : 1.0f).translationZ(hasFocus ? mainActivity.dp(14) : 0.0f).setDuration(160L).setInterpolator(MainActivity.focusInterpolator).start();
        reportCallback.invoke(hasFocus);
    }
}
