package com.quavadex.launcher;

import java.util.Iterator;

public final class KindedIterable implements kotlin.sequences.Sequence {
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
        // Kind 0 filters the source by the owner predicate, 2 generates values with
        // LazySequenceIterator, and 1 or any other kind maps the source through the owner.
        int i = this.kind;
        if (i == 0) {
            return new SequenceIterator(this);
        }
        if (i == 1) {
            return new MappedIterator(this);
        }
        if (i != 2) {
            return new MappedIterator(this);
        }
        return new LazySequenceIterator(this);
    }
}
