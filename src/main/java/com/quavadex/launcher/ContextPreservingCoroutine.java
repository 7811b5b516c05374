/*
 * Keeps, per thread, the context state saved at construction and restores it first in resumeWith.
 * It then applies the delegate's context around delegate.resume and restores it afterwards, unless
 * an undispatched coroutine found for that state returns false from clearThreadLocal.
 */
package com.quavadex.launcher;

/**
 * Coroutine that saves a thread context and restores it when it resumes.
 */
public final class ContextPreservingCoroutine extends ScopedCoroutine {
    private volatile boolean threadLocalIsSet;
    public final ThreadLocal threadLocal = new ThreadLocal<>();

    public ContextPreservingCoroutine(Continuation uCont, TaskCallback context) {
        // EmptyElement is added only when the context lacks it, so it is never present twice.
        super(uCont, context.get(EmptyElement.INSTANCE) == null ? context.plus(EmptyElement.INSTANCE) : context);

        if (!(uCont.getContextElement().get(DerType.INTERCEPTOR_KEY) instanceof BaseSelector)) {
            // Without a BaseSelector interceptor, the context is applied and at once restored, and
            // the returned state is saved for resumeWith.
            Object updateThreadContext = StreamUtils.updateContext(context, null);
            StreamUtils.restoreContext(context, updateThreadContext);
            saveThreadContext(context, updateThreadContext);
        }
    }

    /**
     * Returns false only when a value was saved and this thread's slot is empty; the slot is
     * cleared in every case.
     */
    public final boolean clearThreadLocal() {
        boolean z = false;
        if (this.threadLocalIsSet) {
            if (this.threadLocal.get() == null) {
                z = true;
            }
        }
        this.threadLocal.remove();
        return !z;
    }

    public final void saveThreadContext(TaskCallback taskCallback, Object obj) {
        this.threadLocalIsSet = true;
        this.threadLocal.set(new CachedResult(taskCallback, obj));
    }

    @Override
    public final void resumeWith(Object obj) {
        // The value comes from a ThreadLocal, so a save made on another thread yields null here
        // and nothing is restored.
        if (this.threadLocalIsSet) {
            CachedResult cachedResult = (CachedResult) this.threadLocal.get();
            if (cachedResult != null) {
                StreamUtils.restoreContext((TaskCallback) cachedResult.first, cachedResult.second);
            }
            this.threadLocal.remove();
        }
        Object result = FeedbackParser.recoverResult(obj);
        Continuation continuation = this.delegate;
        TaskCallback context = continuation.getContextElement();
        ContextPreservingCoroutine undispatched = null;
        Object oldState = StreamUtils.updateContext(context, null);
        if (oldState != StreamUtils.EMPTY_STATE) {
            undispatched = Preconditions.findUndispatched(continuation, context, oldState);
        }
        try {
            this.delegate.resume(result);
        } catch (Throwable e) {
            if (undispatched == null || undispatched.clearThreadLocal()) {
                StreamUtils.restoreContext(context, oldState);
            }
            throw e;
        }
        if (undispatched != null && !undispatched.clearThreadLocal()) {
            return;
        }
        StreamUtils.restoreContext(context, oldState);
    }
}
