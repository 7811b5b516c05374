package com.quavadex.launcher;

/**
 * A grid of items that keeps its own selected position (remote navigation); a click acts on the
 * selected item, then the grid is told it was handled.
 */
public interface FocusableGrid {
    /** The selected position, or -1 when nothing is selected. */
    int getSelectedPosition();

    void onClickHandled();
}
