package com.quavadex.launcher;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Kind 12 stops the phone-upload server of the "add from your phone" page once the page is left;
 * onFocused remembers the focused view; listOf makes a read-only list of its arguments.
 */
public final class DefaultLauncherHelper implements Runnable {
    public final Object target;
    public final MainActivity activity;
    public final int kind;

    public DefaultLauncherHelper(Object target, MainActivity activity, int kind) {
        this.target = target;
        this.activity = activity;
        this.kind = kind;
    }

    public static List listOf(Object[] items) {
        return java.util.Collections.unmodifiableList(new ArrayList(Arrays.asList(items)));
    }

    /** The view this helper belongs to got focus: it becomes the view focus returns to. */
    public final void onFocused() {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            activity.lastFocusedView = focused;
        }
    }

    @Override
    public final void run() {
        // LauncherTask2 12 closes the server's socket and drops the activity's reference to it.
        if (kind == 12 && target instanceof StorageHelper) {
            new LauncherTask2(target, activity, 12).execute();
        }
    }
}
