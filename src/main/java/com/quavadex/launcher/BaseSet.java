package com.quavadex.launcher;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

/**
 * A set view whose removeAll and retainAll go element by element through iterator().remove(),
 * so they work on views that only support removal through the iterator.
 */
public abstract class BaseSet extends AbstractSet {

    @Override
    public boolean removeAll(Collection collection) {
        boolean changed = false;
        Iterator it = iterator();
        while (it.hasNext()) {
            if (collection.contains(it.next())) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public boolean retainAll(Collection collection) {
        boolean changed = false;
        Iterator it = iterator();
        while (it.hasNext()) {
            if (!collection.contains(it.next())) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }
}
