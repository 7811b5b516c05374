package com.quavadex.launcher;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.sequences.Sequence;

/**
 * A sequence that can be iterated only once: the second iterator() call throws
 * IllegalStateException (the wrapped one may be a single-use iterator).
 */
public final class SequenceWrapper implements Sequence {
    public final AtomicReference sequenceRef;

    public SequenceWrapper(Sequence sequence) {
        this.sequenceRef = new AtomicReference(sequence);
    }

    @Override
    public final Iterator iterator() {
        Sequence sequence = (Sequence) this.sequenceRef.getAndSet(null);
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return sequence.iterator();
    }
}
