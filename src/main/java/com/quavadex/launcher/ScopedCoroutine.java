package com.quavadex.launcher;

/**
 * A coroutine that runs a block inside a caller's suspension (withContext, coroutineScope): when
 * it completes, its result resumes the caller's continuation, delegate.
 */
public class ScopedCoroutine extends AbstractCoroutine {
    public final Continuation delegate;

    public ScopedCoroutine(Continuation uCont, TaskCallback context) {
        super(context, true);
        this.delegate = uCont;
    }

    /** Failures go back to the caller through the result, so this job reports them itself. */
    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public void resumeWith(Object state) {
        delegate.resume(FeedbackParser.recoverResult(state));
    }
}
