/*
 * Restyles views when their focus changes. Each instance holds a focused and an unfocused
 * background plus a mode that picks which view changes and how: backgrounds switch, and scale,
 * elevation, alpha or text style animate. The first constructor fixes mode 3 and the second fixes
 * mode 5, which falls to the default branch. The other two constructors take the mode from the
 * caller, and it must match the view and activity types that branch casts to.
 */
package com.quavadex.launcher;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

public final class FocusHighlighter2 implements View.OnFocusChangeListener {
    public final int mode;
    public final GradientDrawable focusedBackground;
    public final GradientDrawable unfocusedBackground;
    public final View target;
    /**
     * Typed as KeyEvent.Callback because it holds either an Activity or, in mode 5, the
     * LinearLayout container, and both types implement that interface.
     */
    public final KeyEvent.Callback activity;

    public FocusHighlighter2(GradientDrawable focusedBackground, GradientDrawable unfocusedBackground, View target, MainActivity activity) {
        this.mode = 3;
        this.focusedBackground = focusedBackground;
        this.unfocusedBackground = unfocusedBackground;
        this.target = target;
        this.activity = activity;
    }

    public FocusHighlighter2(LinearLayout container, GradientDrawable focusedBackground, GradientDrawable unfocusedBackground, TextView label) {
        this.mode = 5;
        this.activity = container;
        this.focusedBackground = focusedBackground;
        this.unfocusedBackground = unfocusedBackground;
        this.target = label;
    }

    public FocusHighlighter2(TextView view, GradientDrawable focusedBackground, GradientDrawable unfocusedBackground, Activity activity, int mode) {
        this.mode = mode;
        target = view;
        this.focusedBackground = focusedBackground;
        this.unfocusedBackground = unfocusedBackground;
        this.activity = activity;
    }

    public FocusHighlighter2(ViewGroup group, GradientDrawable focusedBackground, MainActivity activity, GradientDrawable unfocusedBackground, int mode) {
        this.mode = mode;
        target = group;
        this.focusedBackground = focusedBackground;
        this.activity = activity;
        this.unfocusedBackground = unfocusedBackground;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0: {
                // Mode 0: a file manager text view swaps backgrounds, rises 3 dp and scales to
                // 1.03 over 120 ms. On blur it returns to scale 1.0 with no elevation.
                View textView = (TextView) this.target;
                GradientDrawable focused = this.focusedBackground;
                GradientDrawable unfocused = this.unfocusedBackground;
                FileManagerActivity fileManager = (FileManagerActivity) this.activity;
                int noValue = FileManagerActivity.DEFAULT_VALUE;
                textView.setBackground(!hasFocus ? unfocused : focused);
                textView.setElevation(hasFocus ? fileManager.dpToPx(3.0F) : 0.0F);
                textView.animate().scaleX(hasFocus ? 1.03F : 1.0F).scaleY(hasFocus ? 1.03F : 1.0F).setDuration(120L).start();
                return;
            }
            case 1: {
                // Mode 1: a frame scales to 1.08 with 8 dp elevation over 180 ms on focus and back
                // on blur, using the shared decelerate interpolator.
                View frame = (FrameLayout) this.target;
                GradientDrawable focused = this.focusedBackground;
                MainActivity mainActivity = (MainActivity) this.activity;
                GradientDrawable unfocused = this.unfocusedBackground;
                DecelerateInterpolator interpolator = MainActivity.decelerateInterpolator;
                if (hasFocus) {
                    frame.setBackground(focused);
                    frame.setElevation(mainActivity.dpToPx(8));
                    frame.animate().scaleX(1.08F).scaleY(1.08F).setDuration(180L).setInterpolator(interpolator).start();
                } else {
                    frame.setBackground(unfocused);
                    frame.setElevation(0.0F);
                    frame.animate().scaleX(1.0F).scaleY(1.0F).setDuration(180L).setInterpolator(interpolator).start();
                }
                return;
            }
            case 2: {
                // Mode 2: like mode 1 but for a row, with a smaller change of 1.04 scale and 6 dp
                // over 160 ms.
                View row = (LinearLayout) this.target;
                GradientDrawable focused = this.focusedBackground;
                MainActivity mainActivity = (MainActivity) this.activity;
                GradientDrawable unfocused = this.unfocusedBackground;
                DecelerateInterpolator interpolator = MainActivity.decelerateInterpolator;
                if (hasFocus) {
                    row.setBackground(focused);
                    row.setElevation(mainActivity.dpToPx(6));
                    row.animate().scaleX(1.04F).scaleY(1.04F).setDuration(160L).setInterpolator(interpolator).start();
                } else {
                    row.setBackground(unfocused);
                    row.setElevation(0.0F);
                    row.animate().scaleX(1.0F).scaleY(1.0F).setDuration(160L).setInterpolator(interpolator).start();
                }
                return;
            }
            case 3: {
                GradientDrawable focused = this.focusedBackground;
                GradientDrawable unfocused = this.unfocusedBackground;
                // Mode 3: the view receiving focus gets the background and grows to 1.15 with 10
                // dp translationZ. The separate target view fades to alpha 1 on focus or 0 on
                // blur.
                View overlay = this.target;
                MainActivity mainActivity = (MainActivity) this.activity;
                boolean accepted = MainActivity.firstDpadAccepted;
                view.setBackground(!hasFocus ? unfocused : focused);
                overlay.animate().alpha(hasFocus ? 1.0F : 0.0F).setDuration(160L).start();
                view.animate().scaleX(hasFocus ? 1.15F : 1.0F).scaleY(hasFocus ? 1.15F : 1.0F)
                        .translationZ(hasFocus ? mainActivity.dpToPx(10) : 0.0F)
                        .setDuration(160L).setInterpolator(MainActivity.decelerateInterpolator).start();
                return;
            }
            case 4: {
                View editText = (EditText) this.target;
                GradientDrawable focused = this.focusedBackground;
                GradientDrawable unfocused = this.unfocusedBackground;
                MainActivity mainActivity = (MainActivity) this.activity;
                boolean accepted = MainActivity.firstDpadAccepted;
                // Mode 4: an edit text swaps backgrounds. On gaining focus it posts a
                // BackgroundTask for the activity and the field, so the task runs after this
                // callback returns.
                editText.setBackground(!hasFocus ? unfocused : focused);
                if (hasFocus) {
                    editText.post(new BackgroundTask(mainActivity, editText, 20));
                }
                return;
            }
            default: {
                // Mode 5 and any unlisted mode: here activity holds the container, which takes the
                // background. The label turns opaque white (-1) and bold (style 1) when focused,
                // and otherwise uses the other ARGB color with normal style.
                View container = (LinearLayout) this.activity;
                GradientDrawable focused = this.focusedBackground;
                GradientDrawable unfocused = this.unfocusedBackground;
                TextView label = (TextView) this.target;
                boolean accepted = MainActivity.firstDpadAccepted;
                container.setBackground(!hasFocus ? unfocused : focused);
                label.setTextColor(hasFocus ? -1 : -855638017);
                label.setTypeface(null, hasFocus ? 1 : 0);
                return;
            }
        }
    }
}
