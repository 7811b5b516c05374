/*
 * Sequence wrapper that stores a source sequence together with a non-negative item limit and gives
 * out iterators built over itself.
 */
package com.quavadex.launcher;

import kotlin.sequences.Sequence;
import java.util.Iterator;

public final class LimitedIterable implements Sequence {
    public final int limit;
    public final Sequence source;

    public LimitedIterable(Sequence source, int count) {
        this.source = source;
        this.limit = count;
        // Zero is accepted; any negative count throws IllegalArgumentException with the bad value
        // in the message.
        if (count >= 0) {
            return;
        }
        throw new IllegalArgumentException(("count must be non-negative, but was " + count + ".").toString());
    }

    @Override
    public final Iterator iterator() {
        return new ArrayIterator(this);
    }
}
