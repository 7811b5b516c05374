/*
 * Handles D-pad keys for launcher views in one of two behaviours, fixed by whichever constructor
 * ran. Mode 0 moves focus between fixed views and turns a CENTER or ENTER release into a click.
 * Mode 1 handles only RIGHT, switching the transfer list state to "send". Both modes reuse the
 * same six fields with different meanings, so onKey casts fallbackView and clickTarget back to the
 * types the matching constructor stored. Keys it does not handle return false, leaving them to the
 * view's default handling.
 */
package com.quavadex.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * D-pad key listener with two modes, chosen by the constructor.
 *
 * mode 0 - UP and RIGHT move focus to fixed views; DOWN focuses the transfer view when visible,
 *          otherwise the first focusable child of the list container, falling back to another view;
 *          releasing CENTER/ENTER clicks the click target.
 * mode 1 - RIGHT switches the list state to "send", restyles the tabs and focuses the first tab view.
 */
public final class FocusKeyListener2 implements View.OnKeyListener {
    /**
     * 0 for the six-view constructor and 1 for the state-holder constructor; onKey treats any
     * value other than 0 as mode 1.
     */
    public final int mode;
    /**
     * Holds a TextView in mode 0 and a ListState in mode 1.
     */
    public final Object fallbackView;
    /**
     * Holds a LinearLayout in mode 0 and the MainActivity in mode 1.
     */
    public final KeyEvent.Callback clickTarget;
    public final TextView upView;
    public final LinearLayout rightView;
    public final TextView downView;
    public final LinearLayout listContainer;

    public FocusKeyListener2(TextView topShelfButton, LinearLayout rightView, TextView transferButton, LinearLayout listContainer, TextView transferFallback, LinearLayout clickTarget) {
        this.mode = 0;
        this.upView = topShelfButton;
        this.rightView = rightView;
        this.downView = transferButton;
        this.listContainer = listContainer;
        this.fallbackView = transferFallback;
        this.clickTarget = clickTarget;
    }

    /**
     * Stores its parameters in a different field order from the first constructor: the transfer
     * button goes to upView, the list container to rightView and the click row to listContainer.
     */
    public FocusKeyListener2(ListState listStateHolder, TextView transferButton, TextView transferFallbackView, LinearLayout listContainer, LinearLayout clickRow, MainActivity mainActivity) {
        this.mode = 1;
        this.fallbackView = listStateHolder;
        this.upView = transferButton;
        this.downView = transferFallbackView;
        this.rightView = listContainer;
        this.listContainer = clickRow;
        this.clickTarget = mainActivity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (mode) {
            case 0:
                View mainUpView = upView;
                View mainRightView = rightView;
                View mainTransferView = downView;
                ViewGroup mainListContainer = listContainer;
                View mainTransferFallback = (TextView) fallbackView;
                View mainClickTarget = (LinearLayout) clickTarget;
                // Focus moves happen on ACTION_DOWN, while the click further down waits for
                // ACTION_UP.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        mainUpView.requestFocus();
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // A visible transfer view takes priority over the list; a transfer view
                        // that is not VISIBLE is skipped.
                        if (mainTransferView.getVisibility() == View.VISIBLE) {
                            mainTransferView.requestFocus();
                            return true;
                        }
                        // Gathers every child of the list container, indices 0 up to but not
                        // including childCount, before scanning for a focusable one.
                        kotlin.ranges.IntRange childIndices = MathUtils.until(0, mainListContainer.getChildCount());
                        ArrayList children = new ArrayList<>(IterableUtils.collectionSizeOrDefault(childIndices, 10));
                        Iterator iterator = childIndices.iterator();
                        while (true) {
                            // The range's iterator is an IntIterator, so indices are read unboxed.
                            kotlin.collections.IntIterator indexIterator = (kotlin.collections.IntIterator) iterator;
                            if (!indexIterator.hasNext()) {
                                break;
                            }
                            children.add(mainListContainer.getChildAt(indexIterator.nextInt()));
                        }
                        // Focus the first focusable child, else the fallback view
                        View first = null;
                        for (int index = 0; index < children.size(); index++) {
                            View child = (View) children.get(index);
                            if (child.isFocusable()) {
                                first = child;
                                break;
                            }
                        }
                        // With no children, or none focusable, focus goes to the fallback
                        // TextView, so DOWN is consumed in every case.
                        if (first != null) {
                            first.requestFocus();
                        } else {
                            mainTransferFallback.requestFocus();
                        }
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        mainRightView.requestFocus();
                        return true;
                    }
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        mainClickTarget.performClick();
                        return true;
                    }
                }
                // consumed stays false, so any key this mode does not handle returns false.
                return consumed;
            default:
                ListState state = (ListState) fallbackView;
                TextView incView = upView;
                TextView outView = downView;
                LinearLayout rightView = this.rightView;
                LinearLayout clickRow = listContainer;
                MainActivity activity = (MainActivity) clickTarget;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Switch the state to "send" and restyle the tabs
                        state.value = "send";
                        MainActivity.applyTransferTabStyle(state, outView, incView, rightView, clickRow, activity);
                        // Focus goes to the view stored in upView, which is the transfer button
                        // passed to this constructor.
                        incView.requestFocus();
                        return true;
                    }
                }
                return consumed;
        }
    }
}
