package com.quavadex.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends a scrollbar show/hide animation: a finished hide (value 0) leaves the bar hidden (state
 * 0), a finished show leaves it shown (state 2). A cancelled animation changes nothing.
 */
public final class ScrollbarAnimatorListener extends AnimatorListenerAdapter {
    public final FastScroller scroller;
    public boolean canceled;

    public ScrollbarAnimatorListener(FastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.canceled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.canceled) {
            this.canceled = false;
            return;
        }
        FastScroller fastScroller = this.scroller;
        if (((Float) fastScroller.showHideAnimator.getAnimatedValue()).floatValue() == 0.0F) {
            fastScroller.animationState = 0;
            fastScroller.setState(0);
        } else {
            fastScroller.animationState = 2;
            fastScroller.recyclerView.invalidate();
        }
    }
}
