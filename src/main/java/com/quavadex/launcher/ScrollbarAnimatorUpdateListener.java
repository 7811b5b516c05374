/*
 * Applies the value of each animation frame to the alpha of the scrollbar's thumb and track.
 */
package com.quavadex.launcher;

import android.animation.ValueAnimator;

/**
 * Fades the vertical scrollbar with the animation: value 0 to 1 gives alpha 0 to 255.
 */
public final class ScrollbarAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FastScroller scroller;

    public ScrollbarAnimatorUpdateListener(FastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The Float value is truncated: 0.5 gives 127, 1.0 gives 255.
        int alpha = (int) (((Float) animation.getAnimatedValue()).floatValue() * 255.0F);
        FastScroller fastScroller = this.scroller;
        fastScroller.verticalThumbDrawable.setAlpha(alpha);
        fastScroller.verticalTrackDrawable.setAlpha(alpha);
        // Invalidating the list makes it redraw the bar with the new alpha.
        fastScroller.recyclerView.invalidate();
    }
}
