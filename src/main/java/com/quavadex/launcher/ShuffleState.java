package com.quavadex.launcher;

/**
 * The order in which a shuffled playlist plays its items: shuffled[i] is the item played i-th.
 * A new state holds no items.
 */
public final class ShuffleState {
    public final int[] shuffled;

    public ShuffleState() {
        this(new int[0]);
    }

    public ShuffleState(int[] shuffled) {
        this.shuffled = shuffled;
    }

    public final int getLength() {
        return this.shuffled.length;
    }
}
