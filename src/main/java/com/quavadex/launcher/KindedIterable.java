package com.quavadex.launcher;

import java.util.Iterator;

public final class KindedIterable implements IteratorSource {
    public final int kind;
    public final Object source;
    public final Tagged owner;

    public KindedIterable(Object obj, Tagged tagged, int i) {
        this.kind = i;
        this.source = obj;
        this.owner = tagged;
    }

    @Override
    public final Iterator iterator() {
        // Kind 0, 1 and 2 pick SequenceIterator, TransformingIterator and LazySequenceIterator;
        // any other value gives Sequence.
        int i = this.kind;
        if (i == 0) {
            return new SequenceIterator(this);
        }
        if (i == 1) {
            return new TransformingIterator(this);
        }
        if (i != 2) {
            return new Sequence(this);
        }
        return new LazySequenceIterator(this);
    }
}
