/*
 * Ties one holder's fade animation to a PendingItemAnimator: the start callback reports the holder
 * as started, and the end callback restores the view, reports it finished and lets the animator
 * check whether its batch is over.
 */
package com.quavadex.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Ends an item's fade-out: the view is made opaque again for reuse, the holder is reported done
 * and leaves the running list.
 */
public final class FadeOutListener extends AnimatorListenerAdapter {
    public final PendingItemAnimator animator;
    public final RecyclerView.ViewHolder holder;
    public final ViewPropertyAnimator animation;
    public final View view;

    public FadeOutListener(PendingItemAnimator animator, RecyclerView.ViewHolder holder, ViewPropertyAnimator animation, View view) {
        this.animator = animator;
        this.holder = holder;
        this.animation = animation;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.animator.dispatchAnimationStarted(this.holder);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Clearing the listener first stops it from firing again when this view's
        // ViewPropertyAnimator runs a later animation.
        this.animation.setListener(null);
        this.view.setAlpha(1.0f);
        this.animator.dispatchAnimationFinished(this.holder);
        // The holder leaves addAnimations before dispatchFinishedWhenDone runs, so that call sees
        // the list without it.
        this.animator.addAnimations.remove(this.holder);
        this.animator.dispatchFinishedWhenDone();
    }
}
