package com.quavadex.launcher;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A pending change: holder is the old view, newHolder the one replacing it.
 */
public final class ChangeInfo {
    public RecyclerView.ViewHolder holder;
    public RecyclerView.ViewHolder newHolder;
    public final int fromX;
    public final int fromY;
    public final int toX;
    public final int toY;

    public ChangeInfo(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        this.holder = holder;
        this.newHolder = newHolder;
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
    }
}
