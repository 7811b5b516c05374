package com.quavadex.launcher;

import java.util.Comparator;

/**
 * A chain of comparisons that stops at the first non-zero result (like Guava's ComparisonChain).
 * ACTIVE still compares; LESS and GREATER have already decided and ignore later comparisons.
 */
public abstract class OrderingChain {
    public static final OrderingChain ACTIVE = new ComparisonResults();
    public static final OrderingChain LESS = new Decided(-1);
    public static final OrderingChain GREATER = new Decided(1);

    public abstract OrderingChain compareInts(int left, int right);

    public abstract OrderingChain compareObjects(Object left, Object right, Comparator comparator);

    public abstract OrderingChain compareBooleans(boolean left, boolean right);

    public abstract OrderingChain compareBooleansDescending(boolean left, boolean right);

    /** The result: 0 while still active, else the sign of the deciding comparison. */
    public abstract int getZero();

    private static final class Decided extends OrderingChain {
        private final int result;

        Decided(int result) {
            this.result = result;
        }

        @Override
        public OrderingChain compareInts(int left, int right) {
            return this;
        }

        @Override
        public OrderingChain compareObjects(Object left, Object right, Comparator comparator) {
            return this;
        }

        @Override
        public OrderingChain compareBooleans(boolean left, boolean right) {
            return this;
        }

        @Override
        public OrderingChain compareBooleansDescending(boolean left, boolean right) {
            return this;
        }

        @Override
        public int getZero() {
            return result;
        }
    }
}
