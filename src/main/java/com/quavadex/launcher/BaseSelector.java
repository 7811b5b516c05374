package com.quavadex.launcher;

/**
 * A coroutine dispatcher: the context entry (under DerType.INTERCEPTOR_KEY) that decides on which
 * thread a coroutine's blocks run.
 */
public abstract class BaseSelector implements ContextEntry {

    public BaseSelector() {
    }

    /** Runs block, on this dispatcher's threads, for a coroutine in context. */
    public abstract void dispatch(TaskCallback context, Runnable block);

    /** Like dispatch, for a coroutine that yields; by default the same. */
    public void dispatchYield(TaskCallback context, Runnable block) {
        dispatch(context, block);
    }

    /** Whether a block must be dispatched rather than run at once on the calling thread. */
    public boolean isDispatchNeeded(TaskCallback context) {
        return true;
    }

    @Override
    public final ManagedResource getKey() {
        return DerType.INTERCEPTOR_KEY;
    }

    @Override
    public ContextEntry get(ManagedResource key) {
        return key == DerType.INTERCEPTOR_KEY ? this : null;
    }

    @Override
    public Object fold(Object initial, FoldOperation operation) {
        return operation.apply(initial, this);
    }

    @Override
    public TaskCallback plus(TaskCallback context) {
        return CombinedContext.plus(this, context);
    }

    @Override
    public TaskCallback minusKey(ManagedResource key) {
        return key == DerType.INTERCEPTOR_KEY ? EmptyContext.INSTANCE : this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
