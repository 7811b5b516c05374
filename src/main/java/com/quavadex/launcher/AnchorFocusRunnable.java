/*
 * Runs one of two focus jobs, chosen by which constructor built it. The (View, MainActivity, View)
 * form sets mode 0 and the (MainActivity, View, View) form sets mode 1, and both fill the same
 * three fields. Mode 0 hides an overlay and then picks a focus target through a fallback chain in
 * MainActivity. Mode 1 gets the anchor's offset from topInTimeline, scrolls timelineScrollView to
 * it and focuses the target, and it logs any failure instead of throwing.
 */
package com.quavadex.launcher;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * Posted runnable with two modes. Mode 0 hides an overlay view, clears the two preview
 * images and moves focus to the given view or a fallback. Mode 1 scrolls the calendar
 * timeline so the anchor view sits just below its top and optionally focuses a target view.
 */
public final class AnchorFocusRunnable implements Runnable {
    /**
     * Fixed by the constructor; any value other than 0 takes the scroll branch.
     */
    public final int mode;
    public final View anchorView;
    public final MainActivity activity;
    public final View targetView;

    public AnchorFocusRunnable(View anchorView, MainActivity activity, View targetView) {
        this.mode = 0;
        this.anchorView = anchorView;
        this.activity = activity;
        this.targetView = targetView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                View anchorView = this.anchorView;
                MainActivity activity = this.activity;
                View preferredFallback = this.targetView;
                // GONE, so the overlay also stops taking layout space.
                anchorView.setVisibility(View.GONE);
                ((ImageView) activity.animState.getValue()).setImageDrawable(null);
                ((ImageView) activity.backdropImage.getValue()).setImageDrawable(null);
                // Fallback order: the given target, then dividerView only if it is attached and
                // focusable, then the view with id calendarButton.
                if (preferredFallback == null) {
                    preferredFallback = activity.dividerView;
                    if (preferredFallback == null || !preferredFallback.isAttachedToWindow() || !preferredFallback.isFocusable()) {
                        preferredFallback = null;
                    }
                    if (preferredFallback == null) {
                        View calendarButton = activity.findViewById(R.id.calendarButton);
                        preferredFallback = calendarButton;
                    }
                }
                preferredFallback.requestFocus();
                return;
            }
            default: {
                MainActivity activity = this.activity;
                View anchorView = this.anchorView;
                View targetView = this.targetView;
                try {
                    // Leaves an 18dp gap above the anchor and never scrolls to a negative offset.
                    // If dp(18) is 36 px, a top of 300 scrolls to 264, and a top of 20 gives
                    // max(0, -16) = 0.
                    int max = Math.max(0, activity.topInTimeline(anchorView) - activity.dp(18));
                    activity.timelineScrollView().scrollTo(0, max);
                    if (targetView != null) {
                        // Made focusable, in touch mode as well, before requestFocus, because
                        // requestFocus does nothing for a view that cannot take focus.
                        targetView.setFocusable(true);
                        targetView.setFocusableInTouchMode(true);
                        targetView.requestFocus();
                    }
                } catch (Exception e) {
                    Log.w("CalendarTimeline", "Failed to scroll to anchor", e);
                }
                return;
            }
        }
    }

    public AnchorFocusRunnable(MainActivity activity, View anchorView, View targetView) {
        this.mode = 1;
        this.activity = activity;
        this.anchorView = anchorView;
        this.targetView = targetView;
    }
}
