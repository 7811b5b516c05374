package com.quavadex.launcher;

import java.util.Comparator;

/**
 * Base of the comparators with an ordering's extras; reverse2 gives the reverse order.
 */
public abstract class BaseOrdering implements Comparator {
    public final int kind;

    public BaseOrdering(int kind) {
        this.kind = kind;
    }

    /** The reverse of this ordering; reversing that again gives this one back. */
    public BaseOrdering reverse2() {
        final BaseOrdering forward = this;
        return new BaseOrdering(this.kind) {
            @Override
            public int compare(Object first, Object second) {
                return forward.compare(second, first);
            }

            @Override
            public BaseOrdering reverse2() {
                return forward;
            }

            @Override
            public String toString() {
                return forward + ".reverse()";
            }
        };
    }
}
