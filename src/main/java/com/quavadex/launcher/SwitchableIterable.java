package com.quavadex.launcher;

import java.util.Iterator;

public final class SwitchableIterable implements ElementSequence {
    // 0: source is an Iterable, 1: source is an Iterator, otherwise a String.
    public final int kind;
    public final Object source;

    public SwitchableIterable(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }

    @Override // com.quavadex.launcher.ElementSequence
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return ((Iterable) this.source).iterator();
            case 1:
                // The same iterator is returned on every call, so a kind 1 sequence can be walked
                // only once. A wrong source type fails with ClassCastException here, not at
                // construction.
                return (Iterator) this.source;
            default:
                return new StringIterator((String) this.source);
        }
    }
}
