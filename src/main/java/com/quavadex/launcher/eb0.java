/*
 * Ordering over Comparable values with two shared instances: NATURAL (mode 0) returns
 * a.compareTo(b), REVERSE (mode 1) returns b.compareTo(a). reverse2 swaps between them, and
 * toString gives the matching description.
 */
package com.quavadex.launcher;

import java.io.Serializable;

public final class eb0 extends BaseOrdering implements Serializable {
    public static final eb0 NATURAL = new eb0(0);
    public static final eb0 REVERSE = new eb0(1);

    public final int mode;

    public eb0(int i) {
        super(0);
        this.mode = i;
    }

    @Override
    public final BaseOrdering reverse2() {
        switch (this.mode) {
            case 0:
                return REVERSE;
            default:
                // Any mode other than 0 counts as reverse.
                return NATURAL;
        }
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                Comparable comparable = (Comparable) obj;
                Comparable comparable2 = (Comparable) obj2;
                // getClass() throws NullPointerException for a null argument before any
                // comparison.
                comparable.getClass();
                comparable2.getClass();
                return comparable.compareTo(comparable2);
            default:
                Comparable comparable3 = (Comparable) obj;
                Comparable comparable4 = (Comparable) obj2;
                comparable3.getClass();
                // Only the first argument is null-checked, and identical references return 0
                // without calling compareTo; comparing 2 with 5 here calls 5.compareTo(2) and
                // returns a positive value.
                return comparable3 == comparable4 ? 0 : comparable4.compareTo(comparable3);
        }
    }

    @Override
    public final String toString() {
        switch (this.mode) {
            case 0:
                return "Ordering.natural()";
            default:
                return "Ordering.natural().reverse()";
        }
    }
}
