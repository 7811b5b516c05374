package com.quavadex.launcher;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

/**
 * One-shot layout listener: after the next layout of the list it removes itself and focuses the
 * row at index (row 0 when that row is not bound).
 */
public final class ScrollToIndexListener implements View.OnLayoutChangeListener {
    public final FileManagerActivity activity;
    public final int index;

    public ScrollToIndexListener(FileManagerActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        v.removeOnLayoutChangeListener(this);
        RecyclerView recycler = (RecyclerView) v;
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(index);
        if (holder == null) {
            holder = recycler.findViewHolderForAdapterPosition(0);
        }
        if (holder != null) {
            holder.itemView.requestFocus();
        }
    }
}
