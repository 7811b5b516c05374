/*
 * Keeps a window of weighted float samples whose total weight is capped at capacity, and returns
 * their weighted median. add sorts the list with ORDER_BY_VALUE, appends, then trims weight from
 * the front. median sorts with ORDER_BY_WEIGHT and walks cumulative sizes to the halfway weight.
 * sortOrder records which order the list is in, so repeated calls of the same kind skip
 * re-sorting. Entries dropped during trimming are recycled through a five-slot pool.
 */
package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.Collections;

public final class PercentileWindow {
    public static final SortComparator2 ORDER_BY_VALUE = new SortComparator2(10);
    public static final SortComparator2 ORDER_BY_WEIGHT = new SortComparator2(11);
    public final int capacity;
    public int sequence;
    public int sortOrder;
    public final ArrayList entries;
    public final PointerState[] pool;
    public int poolSize;
    public int totalWeight;

    public PercentileWindow(int capacity) {
        this.capacity = capacity;
        this.pool = new PointerState[5];
        this.entries = new ArrayList();
        // -1 matches neither order, so the first add or median always sorts.
        this.sortOrder = -1;
    }

    public final void add(float scale, int weight) {
        Object entry;
        ArrayList list;
        if (sortOrder != 1) {
            list = this.entries;
            Collections.sort(list, ORDER_BY_VALUE);
            sortOrder = 1;
        } else {
            list = this.entries;
        }
        // A pooled PointerState is reused when available instead of allocating.
        if (this.poolSize > 0) {
            PointerState[] pool = this.pool;
            int i = this.poolSize - 1;
            this.poolSize = i;
            entry = pool[i];
        } else {
            entry = new PointerState();
        }
        PointerState pointerState = (PointerState) entry;
        // Each entry is stamped in position with a running arrival count.
        int seq = this.sequence;
        this.sequence = seq + 1;
        pointerState.position = seq;
        pointerState.size = weight;
        pointerState.scale = scale;
        list.add(entry);
        this.totalWeight += weight;
        // Trim the oldest entries until the total weight fits the capacity again
        while (this.totalWeight > this.capacity) {
            int excess = this.totalWeight - this.capacity;
            PointerState oldest = (PointerState) list.get(0);
            int ow = oldest.size;
            // Example: capacity 10, total 12 after adding, front weight 5, excess 2, so the front
            // entry shrinks to 3 and the total becomes 10. A front entry weighing at most the
            // excess is removed whole, and the loop goes on.
            if (ow <= excess) {
                list.remove(0);
                this.totalWeight -= ow;
                int ps = this.poolSize;
                // When the pool already holds five entries, the removed one is simply dropped.
                if (ps < 5) {
                    this.poolSize = ps + 1;
                    this.pool[ps] = oldest;
                }
            } else {
                oldest.size = ow - excess;
                this.totalWeight -= excess;
            }
        }
    }

    public final float median() {
        if (sortOrder != 0) {
            ArrayList list = this.entries;
            Collections.sort(list, ORDER_BY_WEIGHT);
            sortOrder = 0;
        }
        // Example: sizes 3, 4, 3 give a total of 10 and a target of 5; the cumulative sum goes 3,
        // then 7, so the second entry's scale is returned.
        float targetWeight = 0.5f * this.totalWeight;
        int i = 0;
        int current = 0;
        while (i < this.entries.size()) {
            PointerState entry = (PointerState) this.entries.get(i);
            current += entry.size;
            if (current >= targetWeight) {
                return entry.scale;
            }
            i++;
        }
        // An empty window gives NaN.
        return this.entries.isEmpty() ? Float.NaN : ((PointerState) this.entries.get(this.entries.size() - 1)).scale;
    }
}
