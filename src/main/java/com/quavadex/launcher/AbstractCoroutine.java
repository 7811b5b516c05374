/*
 * Base for jobs that sit in a parent's context and finish through resume. A failure is wrapped as
 * CompletedExceptionally, tryComplete turns the value into a state, and resumeWith receives that
 * state unless it is SKIP_RESUME. startCoroutine chooses one of four ways to run a block with this
 * object as receiver.
 */
package com.quavadex.launcher;

import kotlin.Unit;

public abstract class AbstractCoroutine extends Node implements Continuation, CoroutineScope2 {
    public final TaskCallback context;

    /**
     * The parent found under DerType.PARENT_KEY is attached first, and the stored context is the
     * parent context plus this object.
     */
    public AbstractCoroutine(TaskCallback parentContext, boolean active) {
        super(active);
        attachParent((Toggleable) parentContext.get(DerType.PARENT_KEY));
        this.context = parentContext.plus(this);
    }

    @Override
    public final String getCancellationMessage() {
        return getClass().getSimpleName().concat(" was cancelled");
    }

    @Override
    public final TaskCallback getCoroutineContext() {
        return this.context;
    }

    @Override
    public final void handleException(Throwable exception) {
        ExceptionHandlers.handle(this.context, exception);
    }

    @Override
    public final void onCompleted(Object obj) {
        if (obj instanceof CompletedExceptionally) {
            CompletedExceptionally completedExceptionally = (CompletedExceptionally) obj;
            CompletedExceptionally.HANDLED_UPDATER.get(completedExceptionally);
        }
    }

    @Override
    public final TaskCallback getContextElement() {
        return this.context;
    }

    @Override
    public final void resume(Object obj) {
        Throwable exception = FailureExtractor.unwrapThrowable(obj);
        Object state = tryComplete(exception != null ? new CompletedExceptionally(exception, false) : obj);
        // SKIP_RESUME from tryComplete means resumeWith is not called at all.
        if (state == DeviceUtils.SKIP_RESUME) {
            return;
        }
        resumeWith(state);
    }

    public final void startCoroutine(int i, AbstractCoroutine coroutine, BinaryFunction binaryFunction) {
        // Modes are zero-based here: 0 uses startCancellable, 1 does nothing, 2 resumes the
        // intercepted created block with Unit, 3 runs the function directly, and anything else
        // reaches Unreachable.raise.
        int ordinal = LauncherUtils2.toZeroBased(i);
        if (ordinal == 0) {
            Assertions.startCancellable(binaryFunction, coroutine, this);
            return;
        }
        if (ordinal != 1) {
            if (ordinal == 2) {
                ObjectUtils.intercepted(((ResumableBlock) binaryFunction).create(coroutine, this)).resume(Unit.INSTANCE);
                return;
            }
            if (ordinal != 3) {
                Unreachable.raise();
                return;
            }
            Object result;
            try {
                TaskCallback taskCallback = this.context;
                // The finally block restores the context even when the function throws.
                Object oldState = StreamUtils.updateContext(taskCallback, null);
                try {
                    DeviceUtils.checkArity(binaryFunction);
                    result = binaryFunction.apply(coroutine, this);
                } finally {
                    StreamUtils.restoreContext(taskCallback, oldState);
                }
            } catch (Throwable th) {
                // A throw completes this coroutine as failed rather than reaching the caller.
                resume(kotlin.ResultKt.createFailure(th));
                return;
            }
            // Only a result that is not the suspended marker completes the coroutine here.
            if (result != kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                resume(result);
            }
        }
    }
}
