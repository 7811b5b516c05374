/*
 * Wraps platform accessibility actions in a value type keyed by an integer id, and builds a fixed
 * set of standard actions when the class loads. The constructor either keeps a supplied
 * AccessibilityNodeInfo.AccessibilityAction or makes a label-less one from the id, so the action
 * field is non-null on every path. Equality and hashing go through that wrapped action. toString
 * prints a symbolic name for the id and falls back to the action's label. Four of the standard
 * actions (scrolling forward, backward, up and down) are kept in static fields for use elsewhere.
 */
package com.quavadex.launcher;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class AccessibilityActionCompat {
    /**
     * scrollForward and scrollBackward are built from the plain numeric ids 4096 and 8192 in the
     * static block. scrollUp and scrollDown instead wrap the platform's own ACTION_SCROLL_UP and
     * ACTION_SCROLL_DOWN objects.
     */
    public static final AccessibilityActionCompat scrollForward;
    public static final AccessibilityActionCompat scrollBackward;
    public static final AccessibilityActionCompat scrollUp;
    public static final AccessibilityActionCompat scrollDown;
    /**
     * The integer action id is either a single-bit constant, such as 16 for click, or an
     * android.R.id resource id for the newer actions.
     */
    public final int id;
    /**
     * Typed as Object, but toString casts it to AccessibilityNodeInfo.AccessibilityAction, so any
     * supplied object must be of that type.
     */
    public final Object action;

    public AccessibilityActionCompat(Object accessibilityAction, int id, Class clazz) {
        this.id = id;
        // With no action supplied, a new platform action is built from the id with a null label.
        // This is how the bit-constant ids and the version-gated entries on older SDKs get an
        // action object.
        if (accessibilityAction == null) {
            this.action = new AccessibilityNodeInfo.AccessibilityAction(id, null);
        } else {
            this.action = accessibilityAction;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the wrapped action, so two wrappers around equal platform actions hash alike,
        // which matches equals.
        Object obj = this.action;
        if (obj != null) {
            return obj.hashCode();
        }
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AccessibilityActionCompat)) {
            return false;
        }
        // Only the wrapped actions are compared. The id field takes no part, so equality follows
        // the platform action's own equals.
        Object obj2 = ((AccessibilityActionCompat) obj).action;
        Object obj3 = this.action;
        if (obj3 == null) {
            if (obj2 != null) {
                return false;
            }
        } else if (!obj3.equals(obj2)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AccessibilityActionCompat: ");
        // When the symbolic name is ACTION_UNKNOWN, the action's label is used instead if it
        // has one; otherwise ACTION_UNKNOWN itself is printed.
        String str = ActionSymbolicNames.name(this.id);
        if (str.equals("ACTION_UNKNOWN")) {
            Object action = this.action;
            if (((AccessibilityNodeInfo.AccessibilityAction) action).getLabel() != null) {
                str = ((AccessibilityNodeInfo.AccessibilityAction) this.action).getLabel().toString();
            }
        }
        sb.append(str);
        return sb.toString();
    }

    static {
        // Each id from 1 to 2097152 in this run is a single bit, doubling from line to line, and
        // gets a label-less platform action from the constructor.
        new AccessibilityActionCompat(null, 1, null); // ACTION_FOCUS
        new AccessibilityActionCompat(null, 2, null); // ACTION_CLEAR_FOCUS
        new AccessibilityActionCompat(null, 4, null); // ACTION_SELECT
        new AccessibilityActionCompat(null, 8, null); // ACTION_CLEAR_SELECTION
        new AccessibilityActionCompat(null, 16, null); // ACTION_CLICK
        new AccessibilityActionCompat(null, 32, null); // ACTION_LONG_CLICK
        new AccessibilityActionCompat(null, 64, null); // ACTION_ACCESSIBILITY_FOCUS
        new AccessibilityActionCompat(null, 128, null); // ACTION_CLEAR_ACCESSIBILITY_FOCUS
        new AccessibilityActionCompat(null, 256, AccessibilityViewCommand.MoveAtGranularityArguments.class); // ACTION_NEXT_AT_MOVEMENT_GRANULARITY
        new AccessibilityActionCompat(null, 512, AccessibilityViewCommand.MoveAtGranularityArguments.class); // ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY
        new AccessibilityActionCompat(null, 1024, AccessibilityViewCommand.MoveHtmlArguments.class); // ACTION_NEXT_HTML_ELEMENT
        new AccessibilityActionCompat(null, 2048, AccessibilityViewCommand.MoveHtmlArguments.class); // ACTION_PREVIOUS_HTML_ELEMENT
        scrollForward = new AccessibilityActionCompat(null, 4096, null); // ACTION_SCROLL_FORWARD
        scrollBackward = new AccessibilityActionCompat(null, 8192, null); // ACTION_SCROLL_BACKWARD
        new AccessibilityActionCompat(null, 16384, null); // ACTION_COPY
        new AccessibilityActionCompat(null, 32768, null); // ACTION_PASTE
        new AccessibilityActionCompat(null, 65536, null); // ACTION_CUT
        new AccessibilityActionCompat(null, 131072, AccessibilityViewCommand.SetSelectionArguments.class); // ACTION_SET_SELECTION
        new AccessibilityActionCompat(null, 262144, null); // ACTION_EXPAND
        new AccessibilityActionCompat(null, 524288, null); // ACTION_COLLAPSE
        new AccessibilityActionCompat(null, 1048576, null); // ACTION_DISMISS
        new AccessibilityActionCompat(null, 2097152, AccessibilityViewCommand.SetTextArguments.class); // ACTION_SET_TEXT
        // The SDK level is read once. The entries below pass the platform constant only from the
        // API level that defines it, and null before that. For example, on API 28 the
        // ACTION_PAGE_UP argument is null, so the constructor builds a label-less action for
        // android.R.id.accessibilityActionPageUp.
        int i = Build.VERSION.SDK_INT;
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN, android.R.id.accessibilityActionShowOnScreen, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION, android.R.id.accessibilityActionScrollToPosition, AccessibilityViewCommand.ScrollToPositionArguments.class);
        scrollUp = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP, android.R.id.accessibilityActionScrollUp, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT, android.R.id.accessibilityActionScrollLeft, null);
        scrollDown = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN, android.R.id.accessibilityActionScrollDown, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT, android.R.id.accessibilityActionScrollRight, null);
        new AccessibilityActionCompat((i >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP : null), android.R.id.accessibilityActionPageUp, null);
        new AccessibilityActionCompat((i >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN : null), android.R.id.accessibilityActionPageDown, null);
        new AccessibilityActionCompat((i >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT : null), android.R.id.accessibilityActionPageLeft, null);
        new AccessibilityActionCompat((i >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT : null), android.R.id.accessibilityActionPageRight, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK, android.R.id.accessibilityActionContextClick, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS, android.R.id.accessibilityActionSetProgress, AccessibilityViewCommand.SetProgressArguments.class);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW, android.R.id.accessibilityActionMoveWindow, AccessibilityViewCommand.MoveWindowArguments.class);
        new AccessibilityActionCompat((i >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP : null), android.R.id.accessibilityActionShowTooltip, null);
        new AccessibilityActionCompat((i >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP : null), android.R.id.accessibilityActionHideTooltip, null);
        new AccessibilityActionCompat((i >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null), android.R.id.accessibilityActionPressAndHold, null);
        new AccessibilityActionCompat((i >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null), android.R.id.accessibilityActionImeEnter, null);
        new AccessibilityActionCompat((i >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START : null), android.R.id.accessibilityActionDragStart, null);
        new AccessibilityActionCompat((i >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP : null), android.R.id.accessibilityActionDragDrop, null);
        new AccessibilityActionCompat((i >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL : null), android.R.id.accessibilityActionDragCancel, null);
        new AccessibilityActionCompat((i >= 33 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null), android.R.id.accessibilityActionShowTextSuggestions, null);
        // On API 34 and above, the scroll-in-direction action object comes from NodeInfoCompat
        // rather than from the constructor's fallback.
        new AccessibilityActionCompat((i >= 34 ? NodeInfoCompat.getScrollInDirectionAction() : null), android.R.id.accessibilityActionScrollInDirection, null);
    }
}
