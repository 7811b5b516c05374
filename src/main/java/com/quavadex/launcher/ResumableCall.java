/*
 * Resumption object for a suspended call: invokeSuspend records the result, sets the top bit of
 * state, and re-enters JobKt.runSuspended with itself.
 */
package com.quavadex.launcher;

public final class ResumableCall extends BaseTask {
    public ListState listState;
    public Object result;
    public int state;

    public ResumableCall(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return JobKt.runSuspended(0L, null, this);
    }
}
