/*
 * Supplies RandomSource2 from ThreadLocalRandom, fetched on each call so every thread uses its own
 * generator.
 */
package com.quavadex.launcher;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends RandomSource2 {
    @Override // com.quavadex.launcher.RandomSource2
    public final Random getRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        return current;
    }

    @Override // com.quavadex.launcher.RandomSource2
    public final int nextInt(int i, int i2) {
        // i is inclusive and i2 exclusive; ThreadLocalRandom throws when i is not less than i2.
        return ThreadLocalRandom.current().nextInt(i, i2);
    }
}
