/*
 * Scroll listener that, after each scroll of the RecyclerView, works out whether the FastScroller
 * needs a vertical or horizontal scrollbar. It then writes each needed thumb's center and length
 * into the scroller and moves its state.
 */
package com.quavadex.launcher;

import androidx.recyclerview.widget.RecyclerView;

public final class FastScrollListener extends RecyclerView.OnScrollListener {
    public final FastScroller scroller;

    public FastScrollListener(FastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int horizontalOffset = recyclerView.computeHorizontalScrollOffset();
        int verticalOffset = recyclerView.computeVerticalScrollOffset();
        FastScroller fastScroller = this.scroller;
        int minimumRange = fastScroller.margin;
        int verticalRange = fastScroller.recyclerView.computeVerticalScrollRange();
        int height = fastScroller.recyclerViewHeight;
        // A scrollbar is needed only when the content is longer than the view and the view is at
        // least margin pixels long.
        fastScroller.needVerticalScrollbar = verticalRange - height > 0 && height >= minimumRange;
        int horizontalRange = fastScroller.recyclerView.computeHorizontalScrollRange();
        int width = fastScroller.recyclerViewWidth;
        boolean needsHorizontal = true;
        if (horizontalRange - width <= 0 || width < minimumRange) {
            needsHorizontal = false;
        }
        fastScroller.needHorizontalScrollbar = needsHorizontal;
        boolean needsVertical = fastScroller.needVerticalScrollbar;
        // With no scrollbar needed, the state is reset to 0 unless it is already 0.
        if (!needsVertical && !needsHorizontal) {
            if (fastScroller.scrollState != 0) {
                fastScroller.setState(0);
                return;
            }
            return;
        }
        if (needsVertical) {
            float heightF = height;
            // Thumb center is (height/2 + offset) * height / range; for example, height 1000,
            // range 4000 and offset 1000 give (500 + 1000) * 1000 / 4000 = 375.
            fastScroller.verticalThumbCenterY = (int) ((heightF / 2.0F + verticalOffset) * heightF / verticalRange);
            // Thumb length is proportional to the visible share of the content, capped at the view
            // size: 1000 * 1000 / 4000 = 250.
            fastScroller.verticalThumbHeight = Math.min(height, (height * height) / verticalRange);
        }
        if (fastScroller.needHorizontalScrollbar) {
            float widthF = width;
            fastScroller.horizontalThumbCenterX = (int) ((widthF / 2.0F + horizontalOffset) * widthF / horizontalRange);
            fastScroller.horizontalThumbWidth = Math.min(width, (width * width) / horizontalRange);
        }
        int state = fastScroller.scrollState;
        // Only states 0 and 1 are moved to 1; any other state is left alone, so a scroll does not
        // interrupt it.
        if (state == 0 || state == 1) {
            fastScroller.setState(1);
        }
    }
}
