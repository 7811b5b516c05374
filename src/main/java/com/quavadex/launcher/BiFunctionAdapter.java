/*
 * Delegates to IntPlusFunction.PLUS and casts the result to Integer, so any other result type
 * throws ClassCastException.
 */
package com.quavadex.launcher;

import java.util.function.BiFunction;

public final class BiFunctionAdapter implements BiFunction {
    @Override
    public final Object apply(Object obj, Object obj2) {
        return (Integer) IntPlusFunction.PLUS.apply(obj, obj2);
    }
}
