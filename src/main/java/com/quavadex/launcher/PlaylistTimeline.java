/*
 * Joins the playlist items' timelines into one timeline. The constructor walks the items once,
 * storing each child timeline, its identity and how many windows and periods come before it. Each
 * lookup finds the child that holds a flat index, asks that child with a local index and shifts
 * the answer back. Period uids are wrapped as (item identity, child uid) pairs, and
 * getIndexOfPeriod unwraps them through childIndexByUid.
 */
package com.quavadex.launcher;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;

/**
 * The playlist's timeline: the timelines of its items one after another. Window and period
 * indices are shifted by the items before; a period's uid is the pair (item uid, child period uid)
 * so periods of different items stay distinct.
 */
public final class PlaylistTimeline extends Timeline {
    public final Timeline[] timelines;
    public final Object[] uids;
    public final int[] firstWindowInChild;
    public final int[] firstPeriodInChild;
    /**
     * Two items with the same identity leave only the later index here, because put overwrites.
     */
    public final HashMap<Object, Integer> childIndexByUid = new HashMap<>();
    public final ShuffleState shuffleOrder;
    public final int windowCount;
    public final int periodCount;

    public PlaylistTimeline(List holders, ShuffleState shuffleOrder) {
        this.shuffleOrder = shuffleOrder;
        int size = holders.size();
        this.timelines = new Timeline[size];
        this.uids = new Object[size];
        this.firstWindowInChild = new int[size];
        this.firstPeriodInChild = new int[size];
        int windows = 0;
        int periods = 0;
        for (int i = 0; i < size; i++) {
            ManagedItem item = (ManagedItem) holders.get(i);
            Timeline child = item.timeline();
            this.timelines[i] = child;
            this.uids[i] = item.identity();
            // Offsets are running totals taken before this child is added. For example, children
            // with 2 and 3 windows give firstWindowInChild {0, 2} and windowCount 5.
            this.firstWindowInChild[i] = windows;
            this.firstPeriodInChild[i] = periods;
            this.childIndexByUid.put(this.uids[i], i);
            windows += child.getWindowCount();
            periods += child.getPeriodCount();
        }
        this.windowCount = windows;
        this.periodCount = periods;
    }

    @Override
    public final int getWindowCount() {
        return this.windowCount;
    }

    @Override
    public final int getPeriodCount() {
        return this.periodCount;
    }

    @Override
    public final TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        // With the example above, flat window 3 maps to child 1, and the child is asked for its
        // local window 3 - 2 = 1.
        int child = childIndexFor(this.firstWindowInChild, windowIndex);
        int windowOffset = this.firstWindowInChild[child];
        int periodOffset = this.firstPeriodInChild[child];
        this.timelines[child].getWindow(windowIndex - windowOffset, window, defaultPositionProjectionUs);
        window.uid = Pair.create(this.uids[child], window.uid);
        // The child reports period indices within itself, so they are shifted to playlist-wide
        // indices.
        window.firstPeriodIndex += periodOffset;
        window.lastPeriodIndex += periodOffset;
        return window;
    }

    @Override
    public final PlaybackState getPeriod(int periodIndex, PlaybackState period, boolean setIds) {
        int child = childIndexFor(this.firstPeriodInChild, periodIndex);
        this.timelines[child].getPeriod(periodIndex - this.firstPeriodInChild[child], period, setIds);
        // The child's window index is local, so it is shifted by the windows of the items before
        // it.
        period.windowIndex += this.firstWindowInChild[child];
        // The uid is wrapped only when ids were requested; otherwise periodUid is left as the
        // child set it.
        if (setIds) {
            period.periodUid = Pair.create(this.uids[child], period.periodUid);
        }
        return period;
    }

    @Override
    public final int getIndexOfPeriod(Object uid) {
        // A uid that is not a Pair cannot have come from this timeline, so it is not found.
        if (!(uid instanceof Pair)) {
            return -1;
        }
        Pair pair = (Pair) uid;
        Integer child = this.childIndexByUid.get(pair.first);
        if (child == null) {
            return -1;
        }
        int periodIndexInChild = this.timelines[child].getIndexOfPeriod(pair.second);
        // The child's -1 is passed through as-is, so an offset never turns "not found" into a
        // valid index.
        return periodIndexInChild == -1 ? -1 : this.firstPeriodInChild[child] + periodIndexInChild;
    }

    @Override
    public final Object getUidOfPeriod(int periodIndex) {
        int child = childIndexFor(this.firstPeriodInChild, periodIndex);
        Object childUid = this.timelines[child].getUidOfPeriod(periodIndex - this.firstPeriodInChild[child]);
        return Pair.create(this.uids[child], childUid);
    }

    /** The last child whose first index is at or below index (children with no entries are skipped). */
    private int childIndexFor(int[] firstIndices, int index) {
        int child = 0;
        for (int i = 0; i < firstIndices.length; i++) {
            // The range check skips empty children, whose first index equals the next child's. For
            // example, children with 2, 0 and 3 periods give {0, 2, 2}, and index 2 passes over
            // child 1 and lands on child 2.
            if (firstIndices[i] <= index && this.timelines[i] != null
                    && index - firstIndices[i] < (firstIndices == this.firstWindowInChild ? this.timelines[i].getWindowCount() : this.timelines[i].getPeriodCount())) {
                child = i;
                break;
            }
        }
        // Stays 0 when no child covers index, for example when index is past the end.
        return child;
    }
}
