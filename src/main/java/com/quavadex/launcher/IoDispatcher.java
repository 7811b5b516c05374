package com.quavadex.launcher;

public final class IoDispatcher extends BaseSelector {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    /**
     * Both methods hand the block to the shared scheduler; only the last flag differs, and it is
     * true for dispatchYield.
     */
    @Override
    public void dispatch(TaskCallback context, Runnable block) {
        SharedScheduler.instance.handler.schedule(block, TaskContexts.instance, false);
    }

    @Override
    public void dispatchYield(TaskCallback context, Runnable block) {
        SharedScheduler.instance.handler.schedule(block, TaskContexts.instance, true);
    }
}
