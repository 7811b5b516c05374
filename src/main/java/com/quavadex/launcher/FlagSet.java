/*
 * Wraps a CheckedKeySet and answers whether any of the given integer flags is present in its keys.
 * Equality and hashing delegate to the wrapped set.
 */
package com.quavadex.launcher;

public final class FlagSet {
    public final CheckedKeySet flags;

    public FlagSet(CheckedKeySet checkedKeySet) {
        this.flags = checkedKeySet;
    }

    /**
     * Returns on the first flag that is present; an empty argument list gives false.
     */
    public final boolean hasAnyFlag(int... flagValues) {
        for (int i : flagValues) {
            if (this.flags.keys.get(i)) {
                return true;
            }
        }
        return false;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FlagSet)) {
            return false;
        }
        return this.flags.equals(((FlagSet) obj).flags);
    }

    public final int hashCode() {
        return this.flags.hashCode();
    }
}
