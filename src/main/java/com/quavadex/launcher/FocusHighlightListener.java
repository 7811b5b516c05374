/*
 * On each focus change, swaps the container's background and tints the logo and label. The tint is
 * opaque white when focused or locked and 0xB3FFFFFF, white at about 70 percent opacity,
 * otherwise. When focus arrives, the activity's catalogs rail scrolls so the container is visible
 * with 14dp to spare above and below. This listener's index then becomes the selected catalog, and
 * the highlight and details panel refresh only if the selection actually changed.
 */
package com.quavadex.launcher;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Updates category pill visual state when D-pad focus moves.
 */
public final class FocusHighlightListener implements View.OnFocusChangeListener {
    public final GradientDrawable focusedBackground;
    public final GradientDrawable unfocusedBackground;
    public final ImageView logo;
    /**
     * When true, the logo and label stay opaque white even without focus.
     */
    public final boolean locked;
    public final TextView label;
    public final int index;
    public final MainActivity activity;
    public final LinearLayout container;

    public FocusHighlightListener(LinearLayout container,
                                   GradientDrawable focusedBg, GradientDrawable unfocusedBg,
                                   ImageView logo, boolean locked, TextView label,
                                   MainActivity activity, int index) {
        this.container = container;
        this.focusedBackground = focusedBg;
        this.unfocusedBackground = unfocusedBg;
        this.logo = logo;
        this.locked = locked;
        this.label = label;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        LinearLayout container = this.container;
        boolean dpadAccepted = MainActivity.firstDpadAccepted;
        container.setBackground(hasFocus ? focusedBackground : unfocusedBackground);
        // Logos tagged "brand" keep their own colours and get no tint.
        if (!RuntimeChecks.areEqual(logo != null ? logo.getTag() : null, "brand") && logo != null) {
            logo.setColorFilter(hasFocus ? 0xFFFFFFFF : (locked ? 0xFFFFFFFF : 0xB3FFFFFF));
        }
        if (label != null) {
            label.setTextColor(hasFocus ? 0xFFFFFFFF : (locked ? 0xFFFFFFFF : 0xB3FFFFFF));
        }
        if (hasFocus) {
            // The container's drawing rect is widened by 14dp at top and bottom so the scroll also
            // brings that margin into view.
            Rect r = new Rect();
            container.getDrawingRect(r);
            r.top -= activity.dpToPx(14);
            r.bottom += activity.dpToPx(14);
            // The activity's catalogsRailScroll must be set before any pill gains focus; if it is
            // null, throwUninitialized runs instead of the scroll.
            if (activity.catalogsRailScroll != null) {
                activity.catalogsRailScroll.requestChildRectangleOnScreen(container, r, false);
            } else {
                RuntimeChecks.throwUninitialized("catalogsRailScroll");
                throw null;
            }
            // Focus returning to the already selected pill skips the highlight and details
            // refresh.
            if (activity.selectedCatalogIndex != this.index) {
                activity.selectedCatalogIndex = this.index;
                activity.highlightSelectedCatalog();
                activity.updateDetailsPanel();
            }
        }
    }
}
