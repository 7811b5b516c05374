/*
 * Pairs a PriorityValue with an int. compareTo orders items by that int alone, in ascending order,
 * and ignores the value.
 */
package com.quavadex.launcher;

public final class PrioritizedItem implements Comparable {
    public final int order;
    public final PriorityValue value;

    public PrioritizedItem(int order, PriorityValue value) {
        this.order = order;
        this.value = value;
    }

    @Override
    public final int compareTo(Object obj) {
        return Integer.compare(this.order, ((PrioritizedItem) obj).order);
    }
}
