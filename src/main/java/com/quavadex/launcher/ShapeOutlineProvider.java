package com.quavadex.launcher;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline of the dock pill: a rounded rectangle with the pill's corner radius, so its elevation
 * shadow follows the rounded shape.
 */
public final class ShapeOutlineProvider extends ViewOutlineProvider {
    public final DockPillView view;
    public final int kind;

    public ShapeOutlineProvider(DockPillView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void getOutline(View target, Outline outline) {
        float radius = view.getCornerRadiusDp() * target.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, target.getWidth(), target.getHeight(), radius);
    }
}
