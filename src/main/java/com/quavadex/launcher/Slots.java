/*
 * Two parallel arrays of the given width, one for values and one for their slot nodes.
 */
package com.quavadex.launcher;

public final class Slots {
    public final Object[] values;
    public final SlotNode[] nodes;

    public Slots(TaskCallback context, int width) {
        this.values = new Object[width];
        this.nodes = new SlotNode[width];
    }
}
