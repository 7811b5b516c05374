/*
 * Adjusts a view's look when its focus changes and, in some modes, updates MainActivity state. The
 * meaning of context and argument depends on mode. Callers must pair each mode with matching
 * object types, or the casts in onFocusChange fail.
 */
package com.quavadex.launcher;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Focus listener whose behaviour depends on {@link #mode}: pill highlight on a text chip (0),
 * drawable swap with scale (1), calendar tab selection (2) or wrapping another listener (default).
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int mode;
    /**
     * Mode 0: MainActivity; mode 1: the unfocused GradientDrawable; mode 2 and default:
     * MainActivity.
     */
    public final Object context;
    /**
     * Mode 0: the TextView to restyle; mode 1: the focused GradientDrawable; mode 2: the
     * CalendarTab; default: the wrapped listener.
     */
    public final Object argument;

    public FocusChangeListener(final MainActivity context, final CalendarTab argument) {
        this.mode = 2;
        this.context = context;
        this.argument = argument;
    }

    @Override
    public final void onFocusChange(final View view, final boolean b) {
        switch (this.mode) {
            case 0: {
                ((TextView)this.argument).setBackground(((MainActivity)this.context).createPillDrawable(b));
                ((TextView)this.argument).animate().scaleX(b ? 1.04f : 1.0f).scaleY(b ? 1.04f : 1.0f).setDuration(140L).start();
                return;
            }
            case 1: {
                final GradientDrawable gradientDrawable = (GradientDrawable)this.argument;
                view.setBackground(b ? gradientDrawable : ((GradientDrawable)this.context));
                view.animate().scaleX(b ? 1.08f : 1.0f).scaleY(b ? 1.08f : 1.0f).setDuration(120L).start();
                return;
            }
            case 2: {
                view.animate().scaleX(b ? 1.06f : 1.0f).scaleY(b ? 1.06f : 1.0f).setDuration(120L).setInterpolator(MainActivity.decelerateInterpolator).start();
                // Only gaining focus on a different tab acts; losing focus or refocusing the
                // selected tab just runs the scale animation.
                if (b) {
                    final MainActivity context = (MainActivity)this.context;
                    final CalendarTab argument = (CalendarTab)this.argument;
                    if (context.calendarTab != argument) {
                        context.calendarTab = argument;
                        context.updateCalendarTabs();
                        // Any pending TransferTask is cancelled before a new one is posted 140 ms
                        // later, so moving quickly across tabs runs only the last tab's task.
                        if (context.navState != null) {
                            context.uiHandler.removeCallbacks(context.navState);
                        }
                        context.uiHandler.postDelayed(context.navState = new TransferTask(view, context, argument), 140L);
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                final View.OnFocusChangeListener wrapped = (View.OnFocusChangeListener)this.argument;
                final MainActivity context = (MainActivity)this.context;
                // The wrapped listener runs first. Then the focused view is remembered, and
                // MainActivity is told of every change, lost focus included.
                wrapped.onFocusChange(view, b);
                if (b) {
                    context.lastFocusedView = view;
                }
                context.onViewFocusChanged(view, b);
                return;
            }
        }
    }

    /**
     * Argument order here is argument, then context, then mode.
     */
    public FocusChangeListener(final Object argument, final Object context, final int mode) {
        this.mode = mode;
        this.argument = argument;
        this.context = context;
    }
}
