package com.quavadex.launcher;

/**
 * Singleton element that is its own key. get returns it only for itself, and removing itself
 * leaves EmptyContext.
 */
public final class EmptyElement implements ContextElement, ManagedResource {
    public static final EmptyElement INSTANCE = new EmptyElement();

    @Override
    public final ContextElement get(final ManagedResource managedResource) {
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
    public final ElementContext plus(final ElementContext context) {
        return Assertions.plus(this, context);
    }

    @Override
    public final Object fold(Object obj, BinaryFunction binaryFunction) {
        return binaryFunction.invoke(obj, this);
    }

    @Override
    public final ElementContext minusKey(final ManagedResource managedResource) {
        return ObjectUtils.areEqual(this, managedResource) ? EmptyContext.INSTANCE : this;
    }
}
