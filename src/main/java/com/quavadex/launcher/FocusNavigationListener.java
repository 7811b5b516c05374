/*
 * Sends D-pad key events to fixed focus targets and clicks a chosen view when center or Enter is
 * released. Each of the four constructors stores the same five views into shared fields and sets
 * mode to a value from 0 to 3. onKey dispatches on mode to a static handler, which gets the fields
 * in its own parameter order. On key-down, the handlers move focus for up, down or left. They
 * return false for anything they do not handle, so the platform still processes it. The view
 * passed to onKey is not consulted; every target comes from the captured fields.
 */
package com.quavadex.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public final class FocusNavigationListener implements View.OnKeyListener {
    /**
     * Selects the handler in onKey. It is set by whichever constructor overload was called and
     * never changes afterwards.
     */
    public final int mode;
    public final LinearLayout container;
    public final LinearLayout current;
    public final TextView primary;
    public final View panel;
    public final TextView secondary;

    /**
     * Mode 0 overload, told apart from the others only by its parameter types (layout, layout,
     * text, layout, text). The third argument becomes primary and the fourth becomes panel.
     */
    public FocusNavigationListener(LinearLayout linearLayout, LinearLayout lightFrame, TextView settingsButton, LinearLayout settingsPanel, TextView previousButton) {
        this.mode = 0;
        this.container = linearLayout;
        this.current = lightFrame;
        this.primary = settingsButton;
        this.panel = settingsPanel;
        this.secondary = previousButton;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Each case casts the fields back to the types its handler expects. In mode 3, panel holds
        // a TextView, so each cast only holds for the overload that set that mode; any other
        // pairing throws ClassCastException.
        switch (this.mode) {
            case 0:
                return handleHomeFocus((LinearLayout) this.container, (LinearLayout) this.current, (TextView) this.primary, (LinearLayout) this.panel, (TextView) this.secondary, event, keyCode);
            case 1:
                return handleChannelFocus(this.container, this.current, (LinearLayout) this.panel, this.primary, this.secondary, event, keyCode);
            case 2:
                return handleVideoFocus(this.primary, (LinearLayout) this.container, this.current, (LinearLayout) this.panel, this.secondary, event, keyCode);
            default:
                return handlePlayerFocus(this.primary, (LinearLayout) this.container, (TextView) this.secondary, (TextView) this.panel, (LinearLayout) this.current, event, keyCode);
        }
    }

    /**
     * Mode 1 overload (layout, layout, layout, text, text). The third argument is the panel whose
     * children are searched when down is pressed.
     */
    public FocusNavigationListener(LinearLayout linearLayout, LinearLayout lightFrame, LinearLayout settingsPanel, TextView settingsButton, TextView previousButton) {
        this.mode = 1;
        this.container = linearLayout;
        this.current = lightFrame;
        this.panel = settingsPanel;
        this.primary = settingsButton;
        this.secondary = previousButton;
    }

    /**
     * Mode 2 overload. The leading TextView becomes primary, which gets focus on up only while it
     * is visible.
     */
    public FocusNavigationListener(TextView settingsButton, LinearLayout linearLayout, LinearLayout lightFrame, LinearLayout settingsPanel, TextView previousButton) {
        this.mode = 2;
        this.primary = settingsButton;
        this.container = linearLayout;
        this.current = lightFrame;
        this.panel = settingsPanel;
        this.secondary = previousButton;
    }

    /**
     * Mode 3 overload. The fourth argument is a TextView stored as panel and used as the down
     * fallback when secondary is hidden. The last layout is the view clicked on Enter.
     */
    public FocusNavigationListener(TextView settingsButton, LinearLayout linearLayout, TextView previousButton, TextView settingsPanel, LinearLayout lightFrame) {
        this.mode = 3;
        this.primary = settingsButton;
        this.container = linearLayout;
        this.secondary = previousButton;
        this.panel = settingsPanel;
        this.current = lightFrame;
    }

    /**
     * Moves focus through the rows of linearLayout relative to lightFrame, skipping rows that are
     * not focusable, and clicks lightFrame when center or Enter is released. Actions 0 and 1 are
     * KeyEvent.ACTION_DOWN and ACTION_UP; key codes 19, 20, 23 and 66 are DPAD_UP, DPAD_DOWN,
     * DPAD_CENTER and ENTER.
     */
    private static boolean handleHomeFocus(LinearLayout linearLayout, LinearLayout lightFrame, TextView settingsButton, LinearLayout settingsPanel, TextView previousButton, KeyEvent event, int keyCode) {
        if (event.getAction() == 0) {
            if (keyCode == 19) {
                // The index is -1 when lightFrame is not a child. Like index 0, that skips the
                // search and sends focus to settingsButton.
                int indexOfChild = linearLayout.indexOfChild(lightFrame);
                if (indexOfChild > 0) {
                    // Siblings above the current row, nearest first
                    Iterable range = kotlin.ranges.IntProgression.Companion.fromClosedRange(indexOfChild - 1, 0, -1);
                    ArrayList arrayList = new ArrayList(ListUtils.collectionSizeOrDefault(range, 10));
                    Iterator it = range.iterator();
                    while (((kotlin.collections.IntIterator) it).hasNext()) {
                        arrayList.add(linearLayout.getChildAt(((kotlin.collections.IntIterator) it).nextInt()));
                    }
                    // The first focusable row wins. For example, with lightFrame at index 3 and
                    // row 2 not focusable, indices 2 and then 1 are checked and row 1 gets focus.
                    Object next = null;
                    Iterator it2 = arrayList.iterator();
                    while (it2.hasNext()) {
                        Object candidate = it2.next();
                        if (((View) candidate).isFocusable()) {
                            next = candidate;
                            break;
                        }
                    }
                    View view = (View) next;
                    if (view != null) {
                        view.requestFocus();
                        return true;
                    }
                }
                // Reached at the top row, or when no row above is focusable, so every up press in
                // this mode is consumed.
                settingsButton.requestFocus();
                return true;
            } else if (keyCode == 20) {
                int indexOfChild2 = linearLayout.indexOfChild(lightFrame);
                // Searches only when a row follows lightFrame. For example, with 4 children and
                // lightFrame at index 3, the check 3 < 3 fails and the search is skipped.
                if (indexOfChild2 >= 0 && indexOfChild2 < linearLayout.getChildCount() - 1) {
                    // Covers the children after lightFrame, nearest first.
                    Iterable range2 = MathUtils.until(indexOfChild2 + 1, linearLayout.getChildCount());
                    ArrayList arrayList2 = new ArrayList(ListUtils.collectionSizeOrDefault(range2, 10));
                    Iterator it3 = range2.iterator();
                    while (((kotlin.collections.IntIterator) it3).hasNext()) {
                        arrayList2.add(linearLayout.getChildAt(((kotlin.collections.IntIterator) it3).nextInt()));
                    }
                    Object next2 = null;
                    Iterator it4 = arrayList2.iterator();
                    while (it4.hasNext()) {
                        Object candidate = it4.next();
                        if (((View) candidate).isFocusable()) {
                            next2 = candidate;
                            break;
                        }
                    }
                    View view2 = (View) next2;
                    if (view2 != null) {
                        view2.requestFocus();
                        return true;
                    }
                }
                // Fallback at the bottom. If settingsPanel or previousButton is hidden, the method
                // returns false below and the platform handles the down key.
                if (settingsPanel.getVisibility() == View.VISIBLE && previousButton.getVisibility() == View.VISIBLE) {
                    previousButton.requestFocus();
                    return true;
                }
            }
        }
        // Only the release is consumed. A press of center or Enter falls through to the return
        // false below.
        if (event.getAction() == 1 && (keyCode == 23 || keyCode == 66)) {
            lightFrame.performClick();
            return true;
        }
        return false;
    }

    /**
     * Mode 1. Up goes to view and left goes to channelFrame. Down goes to the first focusable
     * child of modeControls, or to refreshButton if there is none. Releasing center or Enter
     * clicks previousButton.
     */
    private static boolean handleChannelFocus(View view, View channelFrame, LinearLayout modeControls, View refreshButton, View previousButton, KeyEvent event, int keyCode) {
        if (event.getAction() == 0) {
            if (keyCode == 19) {
                view.requestFocus();
                return true;
            } else if (keyCode == 20) {
                Iterable range = MathUtils.until(0, modeControls.getChildCount());
                ArrayList arrayList = new ArrayList(ListUtils.collectionSizeOrDefault(range, 10));
                Iterator it = range.iterator();
                while (((kotlin.collections.IntIterator) it).hasNext()) {
                    arrayList.add(modeControls.getChildAt(((kotlin.collections.IntIterator) it).nextInt()));
                }
                Object next = null;
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    Object candidate = it2.next();
                    if (((View) candidate).isFocusable()) {
                        next = candidate;
                        break;
                    }
                }
                View view2 = (View) next;
                if (view2 != null) {
                    view2.requestFocus();
                    return true;
                }
                // Fallback when modeControls has no focusable child, including when it has no
                // children at all, so every down press in this mode is consumed.
                refreshButton.requestFocus();
                return true;
            } else if (keyCode == 21) {
                channelFrame.requestFocus();
                return true;
            }
        }
        if (event.getAction() == 1 && (keyCode == 23 || keyCode == 66)) {
            previousButton.performClick();
            return true;
        }
        return false;
    }

    /**
     * Mode 2, like mode 1 except that up prefers refreshButton only while it is visible and down
     * has no fallback target.
     */
    private static boolean handleVideoFocus(TextView refreshButton, View container, View current, LinearLayout controlsPanel, View previousButton, KeyEvent event, int keyCode) {
        if (event.getAction() == 0) {
            if (keyCode == 19) {
                // A hidden refreshButton is passed over and focus goes to container instead.
                if (refreshButton.getVisibility() == View.VISIBLE) {
                    refreshButton.requestFocus();
                    return true;
                }
                container.requestFocus();
                return true;
            } else if (keyCode == 20) {
                Iterable range = MathUtils.until(0, controlsPanel.getChildCount());
                ArrayList arrayList = new ArrayList(ListUtils.collectionSizeOrDefault(range, 10));
                Iterator it = range.iterator();
                while (((kotlin.collections.IntIterator) it).hasNext()) {
                    arrayList.add(controlsPanel.getChildAt(((kotlin.collections.IntIterator) it).nextInt()));
                }
                Object next = null;
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    Object candidate = it2.next();
                    if (((View) candidate).isFocusable()) {
                        next = candidate;
                        break;
                    }
                }
                // When no child of controlsPanel is focusable, the down key is not consumed and
                // the method returns false.
                View view = (View) next;
                if (view != null) {
                    view.requestFocus();
                    return true;
                }
            } else if (keyCode == 21) {
                current.requestFocus();
                return true;
            }
        }
        if (event.getAction() == 1 && (keyCode == 23 || keyCode == 66)) {
            previousButton.performClick();
            return true;
        }
        return false;
    }

    /**
     * Mode 3. Up goes to previousButton and left goes to previousFrame. Down goes to nextButton
     * while it is visible, otherwise to volumePanel. Releasing center or Enter clicks button.
     */
    private static boolean handlePlayerFocus(TextView previousButton, LinearLayout previousFrame, TextView nextButton, TextView volumePanel, LinearLayout button, KeyEvent event, int keyCode) {
        if (event.getAction() == 0) {
            if (keyCode == 19) {
                previousButton.requestFocus();
                return true;
            } else if (keyCode == 20) {
                if (nextButton.getVisibility() == View.VISIBLE) {
                    nextButton.requestFocus();
                    return true;
                }
                volumePanel.requestFocus();
                return true;
            } else if (keyCode == 21) {
                previousFrame.requestFocus();
                return true;
            }
        }
        if (event.getAction() == 1 && (keyCode == 23 || keyCode == 66)) {
            button.performClick();
            return true;
        }
        return false;
    }
}
