package com.quavadex.launcher;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Item animator that collects pending changes and starts them together: fade-outs first, then
 * moves and changes one duration later, then appearances. Subclasses run the single animations.
 */
public abstract class PendingItemAnimator extends RecyclerView.ItemAnimator {
    /** Holders waiting to fade out. */
    public final ArrayList<RecyclerView.ViewHolder> additions = new ArrayList<>();
    /** Holders waiting to appear. */
    public final ArrayList<RecyclerView.ViewHolder> removals = new ArrayList<>();
    public final ArrayList<MoveInfo> moves = new ArrayList<>();
    public final ArrayList<ChangeInfo> changes = new ArrayList<>();
    public final ArrayList<ArrayList<MoveInfo>> moveBatches = new ArrayList<>();
    public final ArrayList<ArrayList<ChangeInfo>> changeBatches = new ArrayList<>();
    public final ArrayList<ArrayList<RecyclerView.ViewHolder>> removeBatches = new ArrayList<>();
    /** Holders whose fade-out is running. */
    public final ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    /** Fade duration in ms. */
    public long duration = 120L;
    public long moveDelay = 250L;
    public long changeDelay = 250L;

    public abstract void animateMoveImpl(MoveInfo move);

    public abstract void animateChangeImpl(ChangeInfo change);

    public abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    /**
     * Reports the end of all animations once nothing is pending or running.
     */
    public void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}
