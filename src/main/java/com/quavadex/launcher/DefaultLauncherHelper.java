package com.quavadex.launcher;

import android.view.View;

import java.io.Closeable;
import java.net.ServerSocket;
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
        if (kind == 12 && target instanceof StorageHelper) {
            StorageHelper server = (StorageHelper) target;
            try {
                if (server.fourth instanceof ServerSocket) {
                    ((ServerSocket) server.fourth).close();
                } else if (server.fourth instanceof Closeable) {
                    ((Closeable) server.fourth).close();
                }
            } catch (Exception ignored) {
                // already closed
            }
            // The activity's reference is dropped only if it still points at this server.
            if (activity.catalogRepository == server) {
                activity.catalogRepository = null;
            }
        }
    }
}
