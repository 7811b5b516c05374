package com.quavadex.launcher;

import java.util.Random;

/**
 * A random number generator using a {@link java.util.Random} instance
 * for the source of randomness and bits.
 */
public abstract class RandomSource2 extends RandomSource {

    public abstract Random getRandom();

    @Override
    public final int nextInt() {
        return getRandom().nextInt();
    }

    @Override
    public final int nextBits(int n) {
        // Takes the top n bits of one int. The mask is all ones for n > 0 and zero for n = 0,
        // where the 32-bit shift wraps to 0 and would otherwise return the whole int.
        return (getRandom().nextInt() >>> (32 - n)) & (-n >> 31);
    }

    public RandomSource2() {
        super(0);
    }
}
