/*
 * Turns raw compare results into the three OrderingChain constants, and carries out each
 * comparison step at once by mapping the sign of the comparison.
 */
package com.quavadex.launcher;

import java.util.Comparator;

public final class ComparisonResults extends OrderingChain {
    public static OrderingChain of(int comparisonResult) {
        // Only the sign counts: -7 gives LESS, 3 gives GREATER, and 0 gives ACTIVE.
        return comparisonResult < 0 ? OrderingChain.LESS : comparisonResult > 0 ? OrderingChain.GREATER : OrderingChain.ACTIVE;
    }

    @Override
    public final OrderingChain compareInts(int left, int right) {
        return of(Integer.compare(left, right));
    }

    @Override
    public final OrderingChain compareObjects(Object left, Object right, Comparator comparator) {
        return of(comparator.compare(left, right));
    }

    @Override
    public final OrderingChain compareBooleans(boolean left, boolean right) {
        return of(Boolean.compare(left, right));
    }

    @Override
    public final OrderingChain compareBooleansDescending(boolean left, boolean right) {
        // Swapping the arguments reverses the order, so true sorts before false.
        return of(Boolean.compare(right, left));
    }

    @Override
    public final int getZero() {
        return 0;
    }
}
