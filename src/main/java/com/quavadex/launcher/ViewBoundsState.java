/*
 * Holds two int positions, either set directly or copied from the left and top edges of a
 * RecyclerView item, and maps the top value to another code.
 */
package com.quavadex.launcher;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewBoundsState {
    public int left;
    public int top;

    public ViewBoundsState() {
    }

    public ViewBoundsState(int left, int top) {
        this.left = left;
        this.top = top;
    }

    /**
     * Only six top values have a mapping; any other value, including 0, gives 0.
     */
    public int mapCode() {
        switch (this.top) {
            case 2:
                return 10;
            case 5:
                return 11;
            case 22:
                return 1073741824;
            case 23:
                return 15;
            case 29:
                return 12;
            case 42:
                return 16;
            default:
                return 0;
        }
    }

    /**
     * The edges are read relative to the item view's parent, as View.getLeft and getTop report
     * them.
     */
    public void copyFrom(RecyclerView.ViewHolder gridSelector) {
        View view = gridSelector.itemView;
        this.left = view.getLeft();
        this.top = view.getTop();
        view.getRight();
        view.getBottom();
    }
}
