package com.quavadex.launcher;

/**
 * Supplies one of the player's building blocks, picked by kind. Kind 4 supplies the renderer
 * pipeline factory it was made with.
 */
public final class PipelineSupplier implements ValueProvider {
    public final int kind;
    public final Object value;

    public PipelineSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 4:
                return value;
            default:
                throw new IllegalStateException("Unknown supplier kind: " + kind);
        }
    }
}
