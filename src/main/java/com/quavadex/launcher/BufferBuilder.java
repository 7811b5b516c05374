package com.quavadex.launcher;

public final class BufferBuilder extends AbstractBuffer {
    @Override
    public final AbstractBuffer add(final Object obj) {
        append(obj);
        return this;
    }

    /**
     * Marks the buffer as built, then creates Defaults from the current size and elements.
     */
    public final Defaults build() {
        built = true;
        return ArrayFactory.create(size, elements);
    }

    public BufferBuilder(final int i) {
        super(i);
    }
}
