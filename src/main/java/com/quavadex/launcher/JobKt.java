package com.quavadex.launcher;

import java.util.concurrent.CancellationException;

/**
 * Waiting on a job's completion, and running a block with a time limit.
 */
public final class JobKt {
    private JobKt() {
    }

    /** Cancellation of a timed block whose time ran out; coroutine is the block's coroutine. */
    public static final class TimeoutCancellation extends CancellationException {
        public final transient Object coroutine;

        public TimeoutCancellation(String message, Object coroutine) {
            super(message);
            this.coroutine = coroutine;
        }
    }

    /**
     * Coroutine of a timed block: resumes the caller with the block's result, and when the time
     * runs out first (run) cancels the block with TimeoutCancellation.
     */
    public static final class TimeoutCoroutine extends ScopedCoroutine implements Runnable {
        public final long timeMillis;
        public ScheduledNode timeoutHandle;

        public TimeoutCoroutine(long timeMillis, Continuation uCont) {
            super(uCont, uCont.getContextElement());
            this.timeMillis = timeMillis;
        }

        @Override
        public final void run() {
            cancel(new TimeoutCancellation("Timed out waiting for " + this.timeMillis + " ms", this));
        }

        public final void disposeTimeout() {
            ScheduledNode handle = this.timeoutHandle;
            if (handle != null) {
                handle.b();
            }
        }

        @Override
        public final void resumeWith(Object state) {
            disposeTimeout();
            super.resumeWith(state);
        }
    }

    /**
     * Runs block (receiver and completion: its own coroutine) with a time limit of timeMillis and
     * returns its result, or null when the time ran out (or timeMillis <= 0). Returns
     * COROUTINE_SUSPENDED when the block suspended; the caller (a ResumableCall) is then resumed
     * with the outcome and calls again with its saved state.
     */
    public static Object runSuspended(long timeMillis, BinaryFunction block, Continuation completion) {
        ResumableCall call;
        if (completion instanceof ResumableCall && (((ResumableCall) completion).state & Integer.MIN_VALUE) != 0) {
            call = (ResumableCall) completion;
            call.state -= Integer.MIN_VALUE;
        } else {
            call = new ResumableCall(completion);
        }
        Object suspended = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object result = call.result;
        switch (call.state) {
            case 0: {
                kotlin.ResultKt.throwOnFailure(result);
                if (timeMillis <= 0L) {
                    return null;
                }
                ListState coroutineRef = new ListState();
                try {
                    call.listState = coroutineRef;
                    call.state = 1;
                    TimeoutCoroutine coroutine = new TimeoutCoroutine(timeMillis, call);
                    coroutineRef.value = coroutine;
                    return setupTimeout(coroutine, block, suspended);
                } catch (TimeoutCancellation e) {
                    if (e.coroutine == coroutineRef.value) {
                        return null;
                    }
                    throw e;
                }
            }
            case 1: {
                ListState coroutineRef = call.listState;
                try {
                    kotlin.ResultKt.throwOnFailure(result);
                    return result;
                } catch (TimeoutCancellation e) {
                    if (e.coroutine == coroutineRef.value) {
                        return null;
                    }
                    throw e;
                }
            }
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /**
     * Schedules the timeout on the context's dispatcher when it supports delays (otherwise the
     * default one), then runs block at once on this thread. A block that finishes without
     * suspending completes the coroutine here: its value is returned, a timeout gives null, and
     * any other failure is thrown.
     */
    private static Object setupTimeout(TimeoutCoroutine coroutine, BinaryFunction block, Object suspended) {
        TaskCallback context = coroutine.getContextElement();
        ContextEntry interceptor = context.get(DerType.INTERCEPTOR_KEY);
        TimeoutSupport delay = interceptor instanceof TimeoutSupport ? (TimeoutSupport) interceptor : DefaultTimeoutSupport.INSTANCE;
        coroutine.timeoutHandle = delay.scheduleTimeout(coroutine.timeMillis, coroutine, context);
        Object result;
        try {
            result = block.apply(coroutine, coroutine);
        } catch (Throwable e) {
            result = new CompletedExceptionally(e, false);
        }
        if (result == suspended) {
            return suspended;
        }
        Object state = coroutine.tryComplete(result);
        if (state == DeviceUtils.SKIP_RESUME) {
            return suspended;
        }
        coroutine.disposeTimeout();
        if (state instanceof CompletedExceptionally) {
            Throwable cause = ((CompletedExceptionally) state).cause;
            if (cause instanceof TimeoutCancellation && ((TimeoutCancellation) cause).coroutine == coroutine) {
                return null;
            }
            kotlin.ResultKt.throwOnFailure(kotlin.ResultKt.createFailure(cause));
        }
        return state;
    }

    /**
     * Registers handler to run when job completes and returns the handle that unregisters it.
     * When job has already completed (or cannot be waited on), nothing is registered and
     * NonDisposableHandle.INSTANCE comes back; with invokeImmediately the handler then runs at
     * once, with the job's failure cause (null after a success), as onCompleted hands it. flags
     * is the caller's default-argument mask and changes nothing here.
     */
    public static ScheduledNode tryWait(Node job, boolean invokeImmediately, final CompletionHandlerBase handler, int flags) {
        if (job instanceof Job && !job.isCompleted()) {
            final Job waitable = (Job) job;
            synchronized (waitable.completionHandlers) {
                if (!waitable.isCompleted()) {
                    waitable.completionHandlers.add(handler);
                    return new ScheduledNode() {
                        @Override
                        public void b() {
                            synchronized (waitable.completionHandlers) {
                                waitable.completionHandlers.remove(handler);
                            }
                        }
                    };
                }
            }
        }
        if (invokeImmediately) {
            Object state = job.state;
            handler.invoke(state instanceof CompletedExceptionally ? ((CompletedExceptionally) state).cause : null);
        }
        return NonDisposableHandle.INSTANCE;
    }
}
