package com.quavadex.launcher;

/**
 * Base of the random number generators: subclasses supply random bits, and the bounded
 * nextInt(from, until) draws uniformly from [from, until) on top of them.
 */
public abstract class RandomSource {
    public RandomSource(int unused) {
    }

    /** The lowest bitCount bits random, the others zero. */
    public abstract int nextBits(int bitCount);

    public int nextInt() {
        return nextBits(32);
    }

    /** A uniform int in [from, until); until must be greater than from. */
    public int nextInt(int from, int until) {
        if (until <= from) {
            throw new IllegalArgumentException("Random range is empty: [" + from + ", " + until + ").");
        }
        int n = until - from;
        if (n > 0 || n == Integer.MIN_VALUE) {
            int value;
            if ((n & -n) == n) {
                // A power of two: the top bits are already uniform.
                value = nextBits(31 - Integer.numberOfLeadingZeros(n));
            } else {
                // Rejection sampling keeps every value equally likely.
                int bits;
                do {
                    bits = nextInt() >>> 1;
                    value = bits % n;
                } while (bits - value + (n - 1) < 0);
            }
            return from + value;
        }
        // The range is wider than Integer.MAX_VALUE: draw until a value falls inside.
        while (true) {
            int value = nextInt();
            if (value >= from && value < until) {
                return value;
            }
        }
    }
}
