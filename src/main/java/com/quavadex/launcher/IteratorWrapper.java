/*
 * Iterator adapter that forwards hasNext and remove to a delegate. Each element from the
 * delegate's next passes through the subclass's transform before it is returned.
 */
package com.quavadex.launcher;

import java.util.Iterator;

public abstract class IteratorWrapper implements Iterator {
    public final Iterator delegate;

    public IteratorWrapper(Iterator iterator) {
        this.delegate = iterator;
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        return transform(this.delegate.next());
    }

    @Override
    public final void remove() {
        this.delegate.remove();
    }

    public abstract Object transform(Object obj);
}
