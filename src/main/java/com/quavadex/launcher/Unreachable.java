package com.quavadex.launcher;

import kotlin.NoWhenBranchMatchedException;

/**
 * Throw helpers for code paths that must never run: a branch no known kind/mode/ordinal takes, or
 * an iterator or state machine used out of order.
 */
public final class Unreachable {
    private Unreachable() {
    }

    /** A state or branch that can't legally be reached. */
    public static void fail() {
        throw new IllegalStateException("Unreachable state");
    }

    /** An exhaustive choice over ordinals that matched no branch. */
    public static void unreachable() {
        throw new NoWhenBranchMatchedException();
    }

    /** Same as unreachable(): an ordinal outside the known set. */
    public static void raise() {
        throw new NoWhenBranchMatchedException();
    }

    /** A call made in the wrong state (e.g. Iterator.remove() without a preceding next()). */
    public static void throwIllegalState() {
        throw new IllegalStateException();
    }
}
