package com.quavadex.launcher;

import android.view.View;
import android.view.ViewGroup;

/** Scroll listener for the main activity: reschedules a delayed task, manages UI dimming,
 * fades the top container and the header, and keeps focus off the container once scrolled away. */
public final class ScrollFadeListener implements View.OnScrollChangeListener {
    public final MainActivity activity;
    public final ViewGroup activityContainer;
    public final View header;

    public ScrollFadeListener(MainActivity activity, ViewGroup activityContainer, View header) {
        this.activity = activity;
        this.activityContainer = activityContainer;
        this.header = header;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        MainActivity activity = this.activity;

        // Remove, then repost, so the task runs 400 ms after the last scroll event.
        activity.mainHandler.removeCallbacks(activity.iconRepository);
        activity.mainHandler.postDelayed(activity.iconRepository, 400);

        // Beyond 10 dp, a pending dim change is cancelled and the UI is undimmed if active; near
        // the top, the activity handles it.
        if (scrollY > activity.dpToPx(10)) {
            activity.mainHandler.removeCallbacks(activity.dimChangeListener);
            if (activity.isActive) {
                activity.setDimmed(false);
            }
        } else {
            activity.onScrolledNearTop();
        }

        boolean scrolledPastThreshold = scrollY >= activity.dpToPx(60);
        // The container fades from 1 at the top to 0 at 80 dp, so 40 dp gives 0.5. Focus is
        // blocked from 60 dp, where alpha is 0.25 or less.
        float fadeProgress = 1.0f - ((float) scrollY / activity.dpToPx(80));
        float alpha = MathUtils.clamp(fadeProgress, 0.0f, 1.0f);

        if (activityContainer != null) {
            activityContainer.setAlpha(alpha);
        }

        // Keep focus out of the container once it is mostly scrolled away
        if (activityContainer != null) {
            activityContainer.setDescendantFocusability(
                    scrolledPastThreshold ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_AFTER_DESCENDANTS
            );
        }

        // The header fades in to at most 0.92, reached at 180 dp; 90 dp gives 0.46.
        float headerAlpha = MathUtils.clamp((float) scrollY / activity.dpToPx(180), 0.0f, 1.0f) * 0.92f;
        if (this.header != null) {
            this.header.setAlpha(headerAlpha);
        }
    }
}
