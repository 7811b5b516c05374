/*
 * Supplies a Random for each thread from a RandomThreadLocal, throwing NullPointerException if the
 * holder returns null.
 */
package com.quavadex.launcher;

import java.util.Random;

public final class ThreadLocalRandomProvider extends RandomSource2 {
    public final RandomThreadLocal randomHolder = new RandomThreadLocal(1);

    @Override
    public final Random getRandom() {
        Object obj = this.randomHolder.get();
        obj.getClass();
        return (Random) obj;
    }
}
