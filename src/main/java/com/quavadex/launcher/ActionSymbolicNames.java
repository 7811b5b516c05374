/*
 * Maps accessibility action ids to their symbolic names for text output, using a table that is
 * filled once when the class loads and only read afterwards through name(). The table holds two
 * kinds of key: the single-bit legacy action flags and the android.R.id action ids. Any id that is
 * not in the table yields ACTION_UNKNOWN.
 */
package com.quavadex.launcher;

import android.util.SparseArray;

/**
 * Symbolic names (ACTION_CLICK, ACTION_SCROLL_UP...) of accessibility action ids: the bit-flag
 * ids and the android.R.id action ids. Unknown ids give ACTION_UNKNOWN.
 */
public final class ActionSymbolicNames {
    /**
     * Keyed by int id without boxing; it is private and written only by the static block below.
     */
    private static final SparseArray<String> NAMES = new SparseArray<>();

    static {
        // Each legacy action is a single bit, with keys doubling from 1 to 2097152, so every key
        // names exactly one action.
        NAMES.put(1, "ACTION_FOCUS");
        NAMES.put(2, "ACTION_CLEAR_FOCUS");
        NAMES.put(4, "ACTION_SELECT");
        NAMES.put(8, "ACTION_CLEAR_SELECTION");
        NAMES.put(16, "ACTION_CLICK");
        NAMES.put(32, "ACTION_LONG_CLICK");
        NAMES.put(64, "ACTION_ACCESSIBILITY_FOCUS");
        NAMES.put(128, "ACTION_CLEAR_ACCESSIBILITY_FOCUS");
        NAMES.put(256, "ACTION_NEXT_AT_MOVEMENT_GRANULARITY");
        NAMES.put(512, "ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY");
        NAMES.put(1024, "ACTION_NEXT_HTML_ELEMENT");
        NAMES.put(2048, "ACTION_PREVIOUS_HTML_ELEMENT");
        NAMES.put(4096, "ACTION_SCROLL_FORWARD");
        NAMES.put(8192, "ACTION_SCROLL_BACKWARD");
        NAMES.put(16384, "ACTION_COPY");
        NAMES.put(32768, "ACTION_PASTE");
        NAMES.put(65536, "ACTION_CUT");
        NAMES.put(131072, "ACTION_SET_SELECTION");
        NAMES.put(262144, "ACTION_EXPAND");
        NAMES.put(524288, "ACTION_COLLAPSE");
        NAMES.put(1048576, "ACTION_DISMISS");
        NAMES.put(2097152, "ACTION_SET_TEXT");
        // From here on the keys are resource ids taken from the platform's android.R.id rather
        // than bit flags, so they are matched only as whole values.
        NAMES.put(android.R.id.accessibilityActionShowOnScreen, "ACTION_SHOW_ON_SCREEN");
        NAMES.put(android.R.id.accessibilityActionScrollToPosition, "ACTION_SCROLL_TO_POSITION");
        NAMES.put(android.R.id.accessibilityActionScrollUp, "ACTION_SCROLL_UP");
        NAMES.put(android.R.id.accessibilityActionScrollLeft, "ACTION_SCROLL_LEFT");
        NAMES.put(android.R.id.accessibilityActionScrollDown, "ACTION_SCROLL_DOWN");
        NAMES.put(android.R.id.accessibilityActionScrollRight, "ACTION_SCROLL_RIGHT");
        NAMES.put(android.R.id.accessibilityActionPageUp, "ACTION_PAGE_UP");
        NAMES.put(android.R.id.accessibilityActionPageDown, "ACTION_PAGE_DOWN");
        NAMES.put(android.R.id.accessibilityActionPageLeft, "ACTION_PAGE_LEFT");
        NAMES.put(android.R.id.accessibilityActionPageRight, "ACTION_PAGE_RIGHT");
        NAMES.put(android.R.id.accessibilityActionContextClick, "ACTION_CONTEXT_CLICK");
        NAMES.put(android.R.id.accessibilityActionSetProgress, "ACTION_SET_PROGRESS");
        NAMES.put(android.R.id.accessibilityActionMoveWindow, "ACTION_MOVE_WINDOW");
        NAMES.put(android.R.id.accessibilityActionShowTooltip, "ACTION_SHOW_TOOLTIP");
        NAMES.put(android.R.id.accessibilityActionHideTooltip, "ACTION_HIDE_TOOLTIP");
        NAMES.put(android.R.id.accessibilityActionPressAndHold, "ACTION_PRESS_AND_HOLD");
        NAMES.put(android.R.id.accessibilityActionImeEnter, "ACTION_IME_ENTER");
        NAMES.put(android.R.id.accessibilityActionDragStart, "ACTION_DRAG_START");
        NAMES.put(android.R.id.accessibilityActionDragDrop, "ACTION_DRAG_DROP");
        NAMES.put(android.R.id.accessibilityActionDragCancel, "ACTION_DRAG_CANCEL");
        NAMES.put(android.R.id.accessibilityActionShowTextSuggestions, "ACTION_SHOW_TEXT_SUGGESTIONS");
        NAMES.put(android.R.id.accessibilityActionScrollInDirection, "ACTION_SCROLL_IN_DIRECTION");
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private ActionSymbolicNames() {
    }

    /**
     * Returns a name only on an exact id match, so a combined mask such as 48 (16 | 32, click plus
     * long click) matches no key and gives ACTION_UNKNOWN.
     */
    public static String name(int id) {
        return NAMES.get(id, "ACTION_UNKNOWN");
    }
}
