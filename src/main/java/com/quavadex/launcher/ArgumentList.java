/*
 * Holds one call's arguments in order, with a null array replaced by an empty one.
 */
package com.quavadex.launcher;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The arguments of one call, in order.
 */
public final class ArgumentList {
    public final Object[] arguments;

    public ArgumentList(Object[] arguments) {
        this.arguments = arguments == null ? new Object[0] : arguments;
    }

    /**
     * A read-only list view over the array itself, so later writes to arguments show through it.
     */
    public List values() {
        return Collections.unmodifiableList(Arrays.asList(this.arguments));
    }
}
