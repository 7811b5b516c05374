/*
 * Handles D-pad keys for a screen, with one of two behaviours chosen by the constructor. Mode 0
 * reacts only to a left-arrow key press: it sets the shared ListState to "receive", restyles the
 * transfer tabs through MainActivity, focuses the title and starts the device server. Mode 1 moves
 * focus among the rows of a vertical container. Up and down search for the nearest focusable
 * sibling and fall back to the title or the list panel, left and right jump to fixed views, and
 * releasing center or enter clicks the selected row. The fields use loose types so one set of
 * fields can hold either mode's objects, and onKey casts them back according to the mode.
 */
package com.quavadex.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public final class FocusKeyListener3 implements View.OnKeyListener {
    /**
     * Set to 1 by the all-views constructor and 0 by the DeviceServer one; onKey handles 0 itself
     * and sends every other value to its default branch.
     */
    public final int mode;
    public final LinearLayout rowContainer;
    public final LinearLayout selectedView;
    public final TextView titleView;
    public final Object detailPanel;
    public final TextView listPanel;
    public final Object leftTarget;
    public final KeyEvent.Callback rightTarget;

    /**
     * Mode 1: every argument is a view, and leftTarget and rightTarget are the views that receive
     * focus on left and right.
     */
    public FocusKeyListener3(LinearLayout rowContainer, LinearLayout selectedView, TextView titleView, LinearLayout detailPanel, TextView listPanel, LinearLayout leftTarget, LinearLayout rightTarget) {
        this.mode = 1;
        this.rowContainer = rowContainer;
        this.selectedView = selectedView;
        this.titleView = titleView;
        this.detailPanel = detailPanel;
        this.listPanel = listPanel;
        this.leftTarget = leftTarget;
        this.rightTarget = rightTarget;
    }

    /**
     * Mode 0: detailPanel, leftTarget and rightTarget hold the ListState, DeviceServer and
     * MainActivity, and onKey casts them back to those types.
     */
    public FocusKeyListener3(LinearLayout rowContainer, LinearLayout selectedView, TextView titleView, TextView listPanel, DeviceServer deviceScanner, MainActivity activity, ListState listState) {
        this.mode = 0;
        this.detailPanel = listState;
        this.titleView = titleView;
        this.listPanel = listPanel;
        this.leftTarget = deviceScanner;
        this.rowContainer = rowContainer;
        this.selectedView = selectedView;
        this.rightTarget = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        int mode = this.mode;
        boolean handled = true;
        switch (mode) {
            case 0: {
                ListState listState = (ListState) this.detailPanel;
                TextView titleView = this.titleView;
                DeviceServer deviceScanner = (DeviceServer) this.leftTarget;
                TextView listPanel = this.listPanel;
                LinearLayout rowContainer = this.rowContainer;
                LinearLayout selectedView = this.selectedView;
                MainActivity activity = (MainActivity) this.rightTarget;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                // Action 0 is ACTION_DOWN and key 21 is DPAD_LEFT. Any other event returns false
                // so it keeps propagating, including the key-up of that same left press.
                if (event.getAction() != 0 || keyCode != 21) {
                    handled = false;
                } else {
                    // The state is changed before the restyle call, which is given this same
                    // ListState object.
                    listState.value = "receive";
                    MainActivity.applyTransferTabStyle(listState, titleView, listPanel, rowContainer, selectedView, activity);
                    titleView.requestFocus();
                    deviceScanner.startServer();
                }
                return handled;
            }
            default: {
                ViewGroup container = this.rowContainer;
                View selected = this.selectedView;
                View title = this.titleView;
                View detail = (LinearLayout) this.detailPanel;
                View list = this.listPanel;
                View left = (LinearLayout) this.leftTarget;
                View right = (LinearLayout) this.rightTarget;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                // Only key-down events move focus. A key-up of an arrow skips this block, fails
                // the click test below and returns false.
                if (event.getAction() == 0) {
                    Object focusTarget = null;
                    switch (keyCode) {
                        case 19: {
                            // Move focus to the nearest focusable row above the selected one.
                            int indexOfChild = container.indexOfChild(selected);
                            // indexOfChild gives -1 when the selected view is not a child and 0
                            // when it is first; both skip the search and focus the title. From
                            // index 3 the range is 2, 1, 0, scanned in that order, and the first
                            // focusable row wins.
                            if (indexOfChild > 0) {
                                kotlin.ranges.IntProgression above = kotlin.ranges.IntProgression.Companion.fromClosedRange(indexOfChild - 1, 0, -1);
                                // The candidate rows are copied into a list in search order before
                                // the focusable test runs.
                                ArrayList rows = new ArrayList(IterableUtils.collectionSizeOrDefault(above, 10));
                                kotlin.collections.IntIterator indexIterator = above.iterator();
                                while (indexIterator.hasNext()) {
                                    rows.add(container.getChildAt(indexIterator.nextInt()));
                                }
                                Iterator rowIterator = rows.iterator();
                                while (rowIterator.hasNext()) {
                                    Object row = rowIterator.next();
                                    if (((View) row).isFocusable()) {
                                        focusTarget = row;
                                        break;
                                    }
                                }
                                View target = (View) focusTarget;
                                if (target != null) {
                                    target.requestFocus();
                                    return handled;
                                }
                            }
                            title.requestFocus();
                            return handled;
                        }
                        case 20: {
                            // Move focus to the nearest focusable row below the selected one.
                            int indexOfChild = container.indexOfChild(selected);
                            // This holds only when a row exists below. With 5 children, index 4
                            // skips the search; index 1 scans indices 2 to 4, because until
                            // excludes the child count.
                            if (indexOfChild >= 0 && indexOfChild < container.getChildCount() - 1) {
                                kotlin.ranges.IntProgression below = MathUtils.until(indexOfChild + 1, container.getChildCount());
                                ArrayList rows = new ArrayList(IterableUtils.collectionSizeOrDefault(below, 10));
                                kotlin.collections.IntIterator indexIterator = below.iterator();
                                while (indexIterator.hasNext()) {
                                    rows.add(container.getChildAt(indexIterator.nextInt()));
                                }
                                Iterator rowIterator = rows.iterator();
                                while (rowIterator.hasNext()) {
                                    Object row = rowIterator.next();
                                    if (((View) row).isFocusable()) {
                                        focusTarget = row;
                                        break;
                                    }
                                }
                                View target = (View) focusTarget;
                                if (target != null) {
                                    target.requestFocus();
                                    return handled;
                                }
                            }
                            // With no focusable row below, focus goes to the list panel only when
                            // both it and the detail panel are visible. Otherwise the break leads
                            // to the click test, which fails for a key-down, so the event returns
                            // false.
                            if (detail.getVisibility() == View.VISIBLE && list.getVisibility() == View.VISIBLE) {
                                list.requestFocus();
                                return handled;
                            }
                            break;
                        }
                        // Left and right always move focus to their fixed targets, whatever row is
                        // selected.
                        case 21: {
                            left.requestFocus();
                            return handled;
                        }
                        case 22: {
                            right.requestFocus();
                            return handled;
                        }
                        default:
                            break;
                    }
                }
                // Action 1 is ACTION_UP, and keys 23 and 66 are DPAD_CENTER and ENTER. Clicking
                // only on release means a press of those keys falls through and returns false.
                if (event.getAction() == 1 && (keyCode == 23 || keyCode == 66)) {
                    selected.performClick();
                } else {
                    handled = false;
                }
                return handled;
            }
        }
    }
}
