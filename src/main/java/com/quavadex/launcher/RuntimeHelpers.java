package com.quavadex.launcher;

import java.util.Random;

/**
 * Small runtime helpers: a seeded random generator, and the error thrown when a field that is
 * set during start-up is read before it was set.
 */
public final class RuntimeHelpers {
    private RuntimeHelpers() {
    }

    /** A generator backed by java.util.Random with the given seed. */
    public static RandomSource createRandom(final long seed) {
        final Random random = new Random(seed);
        return new RandomSource2() {
            @Override
            public Random getRandom() {
                return random;
            }
        };
    }

    public static void throwUninitialized(String propertyName) {
        ObjectUtils.throwUninitialized(propertyName);
    }
}
