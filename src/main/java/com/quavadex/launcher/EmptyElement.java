/*
 * Singleton context element that serves as its own key. Looking it up or removing it by its own
 * key gives itself or EmptyContext.INSTANCE. Any other key gives null or leaves it unchanged. fold
 * calls the operation exactly once, with itself, and plus delegates to CombinedContext.plus.
 */
package com.quavadex.launcher;

public final class EmptyElement implements ContextEntry, ManagedResource {
    public static final EmptyElement INSTANCE = new EmptyElement();

    @Override
    public final ContextEntry get(final ManagedResource managedResource) {
        if (ObjectUtils.areEqual(this, managedResource)) {
            return this;
        }
        return null;
    }

    @Override
    public final ManagedResource getKey() {
        return this;
    }

    @Override
    public final TaskCallback plus(final TaskCallback context) {
        return CombinedContext.plus(this, context);
    }

    @Override
    public final Object fold(Object obj, FoldOperation operation) {
        return operation.apply(obj, this);
    }

    @Override
    public final TaskCallback minusKey(final ManagedResource managedResource) {
        // Removing its own key leaves the empty context, not null.
        return ObjectUtils.areEqual(this, managedResource) ? EmptyContext.INSTANCE : this;
    }
}
