/*
 * Ordering that maps each of two values through keyFunction and compares the mapped keys with the
 * wrapped ordering; equality, hash and string all use both parts.
 */
package com.quavadex.launcher;

import java.io.Serializable;
import java.util.Arrays;

public final class ResultOfOrdering extends BaseOrdering implements Serializable {
    public final Transformer keyFunction;
    public final BaseOrdering ordering;

    public ResultOfOrdering(Transformer transformer, BaseOrdering baseOrdering) {
        super(0);
        this.keyFunction = transformer;
        this.ordering = baseOrdering;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Transformer transformer = this.keyFunction;
        // For example, with a string-length key and natural ordering, comparing "ab" to "c"
        // compares 2 with 1 and returns a positive result.
        return this.ordering.compare(transformer.apply(obj), transformer.apply(obj2));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof ResultOfOrdering) {
                ResultOfOrdering resultOfOrdering = (ResultOfOrdering) obj;
                if (this.keyFunction.equals(resultOfOrdering.keyFunction) && this.ordering.equals(resultOfOrdering.ordering)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode combines both fields in order, so equal pairs hash equal.
        return Arrays.hashCode(new Object[]{this.keyFunction, this.ordering});
    }

    @Override
    public final String toString() {
        return this.ordering + ".onResultOf(" + this.keyFunction + ")";
    }
}
