package com.quavadex.launcher;

/**
 * Supplier picked by kind. Kind 3 is the "already computed" marker of MemoizingSupplier2: it is
 * never asked for a value, and doing so is an error. Kind 1 is the player's load-control slot,
 * for which this project has no implementation to supply.
 */
public final class ConstantSupplier implements ValueProvider {
    public final int kind;

    public ConstantSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 3:
                throw new IllegalStateException("Memoized value was already computed");
            default:
                throw new UnsupportedOperationException("No value to supply for kind " + this.kind);
        }
    }
}
