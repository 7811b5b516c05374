/*
 * Holds one PendingItemAnimator and one of its pending batch lists. When run, it hands each queued
 * entry, in list order, to the animator's matching Impl method. It then clears the list and
 * removes it from one of the animator's batch lists, in that order.
 */
package com.quavadex.launcher;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Starts one batch of pending animations: kind 0 moves, 1 changes, 2 appearances. The batch is
 * then emptied and dropped from the animator's batch list.
 */
public final class BatchRunnable implements Runnable {
    public final PendingItemAnimator animator;
    public final ArrayList batch;
    public final int kind;

    public BatchRunnable(PendingItemAnimator animator, ArrayList batch, int kind) {
        this.animator = animator;
        this.batch = batch;
        this.kind = kind;
    }

    @Override
    public void run() {
        PendingItemAnimator itemAnimator = this.animator;
        // Only 0 and 1 are matched explicitly; every other kind value takes the default branch,
        // which casts each entry to a ViewHolder.
        switch (this.kind) {
            case 0:
                for (Object move : this.batch) {
                    itemAnimator.animateMoveImpl((MoveInfo) move);
                }
                // The list is emptied only after every entry has been started, so all of them get
                // their animation before the batch goes away.
                this.batch.clear();
                itemAnimator.moveBatches.remove(this.batch);
                return;
            case 1:
                for (Object change : this.batch) {
                    itemAnimator.animateChangeImpl((ChangeInfo) change);
                }
                this.batch.clear();
                itemAnimator.changeBatches.remove(this.batch);
                return;
            default:
                for (Object holder : this.batch) {
                    itemAnimator.animateAddImpl((RecyclerView.ViewHolder) holder);
                }
                this.batch.clear();
                // The default branch removes from removeBatches, not from a list named for
                // additions.
                itemAnimator.removeBatches.remove(this.batch);
        }
    }
}
