/*
 * One layout listener class whose behavior is picked by kind. Kind 0 copies the observed view's
 * height into the catalogs rail scroll view's layout params. Kinds 1 and 2 refresh the top bar
 * label for the focused view when the observed view's left or right edge moves. Any other kind
 * asks the activity to recompute the home gap when the height changes.
 */
package com.quavadex.launcher;

import android.view.View;
import android.view.ViewGroup;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    public final int kind;
    public final MainActivity activity;

    public LayoutChangeListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int activeLabelTvId;
        switch (kind) {
            case 0:
                boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                int rowH = bottom - top;
                // Heights of zero or less are skipped, so a view not yet laid out never sets the
                // rail to zero height.
                if (rowH > 0) {
                    MainActivity host = this.activity;
                    View scroll = host.catalogsRailScroll;
                    // A null catalogsRailScroll ends in throw null after the zw.H call.
                    if (scroll == null) {
                        zw.H("catalogsRailScroll");
                        throw null;
                    }
                    ViewGroup.LayoutParams lp = scroll.getLayoutParams();
                    // setLayoutParams, which requests a new layout, is called only when the height
                    // really differs, so matching heights cause no extra layout pass.
                    if (lp.height != rowH) {
                        lp.height = rowH;
                        View scroll2 = this.activity.catalogsRailScroll;
                        if (scroll2 == null) {
                            zw.H("catalogsRailScroll");
                            throw null;
                        }
                        scroll2.setLayoutParams(lp);
                    }
                    break;
                }
                break;
            case 1:
                boolean firstDpadAccepted2 = MainActivity.firstDpadAccepted;
                // Only left or right edge changes count; vertical moves and height changes return
                // early.
                if (left == oldLeft && right == oldRight) {
                    return;
                }
                MainActivity host2 = this.activity;
                View currentFocus = host2.getCurrentFocus();
                if (currentFocus != null) {
                    activeLabelTvId = currentFocus.getId();
                    // The label is updated only when the focused view's id is one of the
                    // activity's buttonIds; otherwise nothing happens.
                    if (ArrayUtils.contains(host2.buttonIds, activeLabelTvId)) {
                        host2.updateTopBarLabel(currentFocus, true);
                        break;
                    }
                }
                break;
            case 2:
                boolean firstDpadAccepted3 = MainActivity.firstDpadAccepted;
                if (left == oldLeft && right == oldRight) {
                    return;
                }
                MainActivity host3 = this.activity;
                View currentFocus2 = host3.getCurrentFocus();
                if (currentFocus2 != null) {
                    activeLabelTvId = currentFocus2.getId();
                    if (ArrayUtils.contains(host3.buttonIds, activeLabelTvId)) {
                        host3.updateTopBarLabel(currentFocus2, true);
                        break;
                    }
                }
                break;
            default:
                boolean firstDpadAccepted4 = MainActivity.firstDpadAccepted;
                // Compares new and old heights: bottom minus top of 120 against an old 100 calls
                // updateHomeGap2, while a pure move keeping both at 100 does nothing.
                if ((bottom - top) != (oldBottom - oldTop)) {
                    this.activity.updateHomeGap2();
                    break;
                }
                break;
        }
    }
}
