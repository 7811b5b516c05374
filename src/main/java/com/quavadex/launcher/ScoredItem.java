package com.quavadex.launcher;

/**
 * An item with a score; higher scores sort first.
 */
public final class ScoredItem {
    public final Object item;
    public final int score;

    public ScoredItem(Object item, int score) {
        this.item = item;
        this.score = score;
    }
}
