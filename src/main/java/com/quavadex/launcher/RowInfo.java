package com.quavadex.launcher;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One pending prefetch of list rows: the list it is for (null when none), whether that list is
 * visible, its priority and the row index. SortComparator3 kind 21 orders them.
 */
public final class RowInfo {
    public RecyclerView view;
    public boolean visible;
    public int priority;
    public int index;
}
