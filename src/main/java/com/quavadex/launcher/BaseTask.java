package com.quavadex.launcher;

import java.io.Serializable;

/**
 * The state machine of a suspending function or block: invokeSuspend runs it from the saved
 * label with the value it was resumed with. When it finishes, the result is passed on up the
 * chain of completions (iteratively, so deep chains do not grow the stack).
 */
public abstract class BaseTask implements Continuation, Serializable {
    /** Who receives this machine's result; null for a block not started yet. */
    public final Continuation completion;
    private final TaskCallback context;

    public BaseTask(Continuation completion) {
        this(completion, completion != null ? completion.getContextElement() : null);
    }

    public BaseTask(Continuation completion, TaskCallback context) {
        this.completion = completion;
        this.context = context;
    }

    /**
     * Runs the machine with result (a value, or a failure result); returns the machine's result,
     * or COROUTINE_SUSPENDED when it suspended.
     */
    public abstract Object invokeSuspend(Object result);

    @Override
    public TaskCallback getContextElement() {
        return context;
    }

    @Override
    public final void resume(Object result) {
        BaseTask current = this;
        Object param = result;
        while (true) {
            Continuation next = current.completion;
            if (next == null) {
                throw new IllegalStateException("Trying to resume a continuation without completion");
            }
            Object outcome;
            try {
                outcome = current.invokeSuspend(param);
                if (outcome == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return;
                }
            } catch (Throwable e) {
                outcome = kotlin.ResultKt.createFailure(e);
            }
            if (next instanceof BaseTask) {
                current = (BaseTask) next;
                param = outcome;
            } else {
                next.resume(outcome);
                return;
            }
        }
    }

    @Override
    public String toString() {
        return "Continuation at " + getClass().getName();
    }
}
