/*
 * One shared instance, PLUS, is built in the static initializer. apply truncates each argument
 * with intValue, so 2.9 plus 1 gives 3, and int overflow wraps.
 */
package com.quavadex.launcher;

// Function reference to Int.plus, adding two Number arguments as ints.
public final class IntPlusFunction extends FunctionReferenceBase implements Function2 {
    public static final IntPlusFunction PLUS;

    @Override
    public final Object apply(final Object o, final Object o2) {
        final int first = ((Number)o).intValue();
        return ((Number)o2).intValue() + first;
    }

    public IntPlusFunction(final int n, final Class clazz, final String s, final String s2, final int n2) {
        super(n, clazz, s, s2, n2);
    }

    static {
        PLUS = new IntPlusFunction(2, Integer.TYPE, "plus", "plus(I)I", 0);
    }
}
