package com.quavadex.launcher;

import java.util.Iterator;
import java.util.Set;

/**
 * Scope factory, plus the set hash helper shared by the immutable map classes.
 */
public final class CoroutineScopes {
    private CoroutineScopes() {
    }

    /** A scope that hands out the given context; a context without a job gets a fresh one. */
    public static CoroutineScope2 create(TaskCallback context) {
        final TaskCallback scopeContext = context.get(DerType.PARENT_KEY) != null
                ? context
                : context.plus(new TopLevelNode());
        return new CoroutineScope2() {
            @Override
            public TaskCallback getCoroutineContext() {
                return scopeContext;
            }

            @Override
            public String toString() {
                return "CoroutineScope(coroutineContext=" + scopeContext + ')';
            }
        };
    }

    /** Set hash code: the sum of the element hash codes (null counts as 0). */
    public static int hashCodeOf(Set set) {
        int hash = 0;
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            hash += element != null ? element.hashCode() : 0;
        }
        return hash;
    }
}
