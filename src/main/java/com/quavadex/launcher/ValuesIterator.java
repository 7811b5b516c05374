/*
 * Adapts an iterator of Map.Entry items into one that yields each entry's value.
 */
package com.quavadex.launcher;

import java.util.Iterator;
import java.util.Map;

public final class ValuesIterator extends IteratorWrapper {
    @Override
    public final Object transform(Object item) {
        return ((Map.Entry) item).getValue();
    }

    public ValuesIterator(Iterator iterator) {
        super(iterator);
    }
}
