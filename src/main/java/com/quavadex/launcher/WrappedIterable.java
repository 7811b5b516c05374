/*
 * Iterable over either an object array (kind 0, through ArrayIterator) or a KindedIterable (any
 * other kind, through SequenceIterator), building a fresh iterator on each call.
 */
package com.quavadex.launcher;

import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Iterator;

public final class WrappedIterable implements Iterable, KMappedMarker {
    public final int kind;
    public final Object source;

    public WrappedIterable(int n, Object object) {
        this.kind = n;
        this.source = object;
    }

    @Override
    public final Iterator iterator() {
        int n = this.kind;
        Object object = this.source;
        if (n != 0) {
            return new SequenceIterator((KindedIterable) object);
        }
        // The source must be an Object[] here, otherwise the cast throws ClassCastException.
        return new ArrayIterator(1, (Object[]) object);
    }
}
