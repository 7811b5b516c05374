/*
 * Pairs a matched string with its IntRange. Two groups are equal only when both value and range
 * are equal, and hashCode combines the same two fields, so it agrees with equals.
 */
package com.quavadex.launcher;

import kotlin.ranges.IntRange;

public final class MatchGroup {
    public final IntRange range;
    public final String value;

    public MatchGroup(String str, IntRange matchRange) {
        this.value = str;
        this.range = matchRange;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MatchGroup) {
                MatchGroup matchGroup = (MatchGroup) obj;
                if (this.value.equals(matchGroup.value) && this.range.equals(matchGroup.range)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computed as value hash × 31 + range hash; for example, hashes of 2 and 5 give 67.
        return this.range.hashCode() + (this.value.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "MatchGroup(value=" + this.value + ", range=" + this.range + ")";
    }
}
