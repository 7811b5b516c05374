package com.quavadex.launcher;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Layout position state: the current adapter position, the direction to step in and an
 * optional list of scrap views to lay out from.
 */
public final class LayoutState {

    public boolean isFirstAttach;

    public int currentPosition;
    public int offsetStep;
    public int startIndex;
    public boolean hasEnded;
    public int itemCount;
    public int pageSize;
    public int lastIndex;
    public List scrapViews;
    public int extraSpace;
    public int endIndex;
    public int direction;

    /**
     * Moves {@link #currentPosition} to the closest scrap view ahead in the current direction,
     * skipping the given view and removed items; -1 when there is none.
     */
    public final void resetPositionAround(View candidate) {
        int size = scrapViews.size();
        View scrap = null;
        int bestAnchorDiff = Integer.MAX_VALUE;
        for (int i = 0; i < size; i++) {
            View view = ((RecyclerView.ViewHolder) scrapViews.get(i)).itemView;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (view == candidate || params.isItemRemoved()) {
                continue;
            }
            // Multiplying by direction makes items behind the current direction negative. For
            // example, position 5 with currentPosition 3 and direction -1 gives -2, which is
            // skipped.
            final int anchorDistance = (params.getViewLayoutPosition() - currentPosition) * direction;
            if (anchorDistance < 0) {
                continue; // item is not in current direction
            }
            if (anchorDistance >= bestAnchorDiff) {
                continue; // farther than the best one found
            }

            scrap = view;
            // An exact match cannot be beaten, so the scan stops.
            if (anchorDistance == 0) {
                break;
            }
            bestAnchorDiff = anchorDistance;
        }

        if (scrap == null) {
            currentPosition = -1;
            return;
        }
        currentPosition = ((RecyclerView.LayoutParams) scrap.getLayoutParams()).getViewLayoutPosition();
    }

    /**
     * Gets the view for the next element to lay out: from the scrap list when one is set
     * (null if none matches), else from the recycler, stepping {@link #currentPosition} by
     * {@link #direction}.
     */
    public final View nextView(RecyclerView.Recycler recycler) {
        List scrapViews = this.scrapViews;
        if (scrapViews != null) {
            int size = scrapViews.size();
            for (int i = 0; i < size; i++) {
                View view = ((RecyclerView.ViewHolder) this.scrapViews.get(i)).itemView;
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (!params.isItemRemoved()
                        && currentPosition == params.getViewLayoutPosition()) {
                    // After a scrap view is taken, currentPosition jumps to the nearest remaining
                    // one. Excluding this view keeps it from being returned again.
                    resetPositionAround(view);
                    return view;
                }
            }
            // In scrap mode the recycler is never used. A null result ends the layout pass.
            return null;
        }
        View view = recycler.getViewForPosition(currentPosition);
        // Stepped only after the fetch, so the view returned is the one at the old position.
        currentPosition += direction;
        return view;
    }

}
