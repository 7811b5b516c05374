/*
 * RecyclerView layout parameters with an added AnchorBehavior field. Each constructor forwards to
 * the matching RecyclerView.LayoutParams constructor, so sizes, XML attributes or copied margins
 * are all handled by the parent class.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemLayoutParams extends RecyclerView.LayoutParams {
    public AnchorBehavior anchorBehavior;

    public ItemLayoutParams(int width, int height) {
        super(width, height);
    }

    public ItemLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public ItemLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }
}
