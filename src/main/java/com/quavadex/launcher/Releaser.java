package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Actions that free shared resources, registered by their owners and run together by release().
 * Each action runs once: release() empties the list.
 */
public final class Releaser {
    private static final List<Runnable> ACTIONS = new ArrayList<>();

    private Releaser() {
    }

    public static void register(Runnable action) {
        synchronized (ACTIONS) {
            ACTIONS.add(action);
        }
    }

    /** Runs and forgets every registered action, in registration order. */
    public static void release() {
        List<Runnable> actions;
        synchronized (ACTIONS) {
            actions = new ArrayList<>(ACTIONS);
            ACTIONS.clear();
        }
        for (Runnable action : actions) {
            action.run();
        }
    }
}
