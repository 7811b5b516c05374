package com.quavadex.launcher;

public final class BufferBuilder extends AbstractBuffer {
    @Override
    public final AbstractBuffer add(final Object obj) {
        append(obj);
        return this;
    }

    /**
     * Marks the buffer as built, then makes the immutable list from the current size and elements.
     */
    public final RatingHolder build() {
        built = true;
        return RatingHolder.asImmutableList(size, elements);
    }

    public BufferBuilder(final int i) {
        super(i);
    }
}
