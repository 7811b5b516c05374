package com.quavadex.launcher;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

/**
 * Posted after a scroll: focuses the row at position once it is laid out. A row that is still not
 * bound leaves focus where it is.
 */
public final class ScrollRunnable implements Runnable {
    public final FileManagerActivity activity;
    public final int position;
    public final int kind;

    public ScrollRunnable(FileManagerActivity activity, int position, int kind) {
        this.activity = activity;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void run() {
        RecyclerView recycler = activity.recyclerView;
        if (recycler == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        View row = holder != null ? holder.itemView : null;
        if (row != null) {
            row.requestFocus();
        }
    }
}
