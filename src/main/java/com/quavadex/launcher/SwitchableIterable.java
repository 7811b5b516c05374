/*
 * Adapts an Iterable, an Iterator or a String to a Kotlin Sequence; iterator() uses kind to decide
 * how to get an Iterator from source.
 */
package com.quavadex.launcher;

import kotlin.sequences.Sequence;
import java.util.Iterator;

public final class SwitchableIterable implements Sequence {
    // 0: source is an Iterable, 1: source is an Iterator, otherwise a String.
    public final int kind;
    public final Object source;

    public SwitchableIterable(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }

    @Override // kotlin.sequences.Sequence
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return ((Iterable) this.source).iterator();
            case 1:
                // The same Iterator object is returned on every call, so this sequence can be
                // traversed only once in total.
                return (Iterator) this.source;
            default:
                return kotlin.text.StringsKt.iterator((String) this.source);
        }
    }
}
