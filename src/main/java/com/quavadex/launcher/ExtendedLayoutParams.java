/*
 * Extends RecyclerView's per-child layout parameters with an anchor index and an anchor offset.
 * Only the width-and-height constructor sets anchorIndex to -1. The other constructors leave both
 * fields at Java's default of zero.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class ExtendedLayoutParams extends RecyclerView.LayoutParams {
    public int anchorIndex;
    public int anchorOffset;

    public ExtendedLayoutParams(int i, int i2) {
        super(i, i2);
        this.anchorIndex = -1;
        this.anchorOffset = 0;
    }

    public ExtendedLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExtendedLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public ExtendedLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
}
