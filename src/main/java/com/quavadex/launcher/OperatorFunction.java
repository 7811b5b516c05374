/*
 * Acts as a two-argument function whose behaviour is chosen by kind. The five shared instances use
 * kinds 0 to 4, all built with size 2.
 */
package com.quavadex.launcher;

public final class OperatorFunction extends BaseIdentifier implements BinaryFunction {
    public final int kind;

    public static final OperatorFunction FIRST = new OperatorFunction(2, 0);
    public static final OperatorFunction SECOND = new OperatorFunction(2, 1);
    public static final OperatorFunction THIRD = new OperatorFunction(2, 2);
    public static final OperatorFunction FOURTH = new OperatorFunction(2, 3);
    public static final OperatorFunction FIFTH = new OperatorFunction(2, 4);

    public OperatorFunction(int size, int kind) {
        super(size);
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        // Kinds 0 and default combine obj with obj2, the only use of obj2. Kind 1 unboxes obj as a
        // Boolean, so non-Boolean input throws, and then returns it. Kind 2 returns obj unchanged.
        // Kind 3 accepts only null and calls Unreachable.fail otherwise. Kind 4 casts obj to
        // Firebase2 and returns it.
        switch (this.kind) {
            case 0:
                return ((ElementAccumulator) obj).combine((ContextEntry) obj2);
            case 1:
                ((Boolean) obj).booleanValue();
                return obj;
            case 2:
                return obj;
            case 3:
                if (obj == null) {
                    return null;
                }
                Unreachable.fail();
                return null;
            case 4:
                Firebase2 firebase2 = (Firebase2) obj;
                return firebase2;
            default:
                return ((ElementAccumulator) obj).combine((ContextEntry) obj2);
        }
    }
}
