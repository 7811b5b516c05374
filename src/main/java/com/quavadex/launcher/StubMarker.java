/*
 * Shared marker whose class load calls Util3.keyFor for 0, 1 and 2; any two StubMarker instances
 * compare equal and every hash is 0.
 */
package com.quavadex.launcher;

public final class StubMarker {
    public static final StubMarker INSTANCE = new StubMarker();

    static {
        Util3.keyFor(0);
        Util3.keyFor(1);
        Util3.keyFor(2);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof StubMarker) {
            int i = Util3.apiLevel;
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return 0;
    }
}
