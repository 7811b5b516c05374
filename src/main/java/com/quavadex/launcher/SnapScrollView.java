/*
 * A horizontal scroll view clipped to its bounds. When a focused rectangle falls outside the
 * padded viewport, it scrolls only far enough to bring the nearer edge back inside.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;
import android.widget.HorizontalScrollView;

public final class SnapScrollView extends HorizontalScrollView {

    public SnapScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(ViewOutlineProvider.BOUNDS);
        setClipToOutline(true);
        setClipChildren(false);
    }

    @Override
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        int scrollX = getScrollX();
        int leftEdge = scrollX + getPaddingLeft();
        int rightEdge = scrollX + getWidth() - getPaddingRight();
        // For example, with scrollX=300 and paddingLeft=40 the left edge is 340, so a rect at
        // left=310 gives -30. A rect wider than the viewport is aligned by its left edge.
        if (rect.left < leftEdge) return rect.left - leftEdge;
        if (rect.right > rightEdge) return rect.right - rightEdge;
        return 0;
    }
}
