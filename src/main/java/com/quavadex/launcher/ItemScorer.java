/*
 * Maps an item to an integer score, with the scale set by each implementation.
 */
package com.quavadex.launcher;

public interface ItemScorer {
    public int score(Object item);
}
