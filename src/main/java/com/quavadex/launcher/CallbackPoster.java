package com.quavadex.launcher;

/**
 * Posted to the main thread when a cricket refresh ends on the quota: hands the refresh callback
 * an empty match list, as no matches were parsed. kind 0: the daily request budget was already
 * spent, nothing was fetched; 1: matches were saved and the quota is now used up; 2: the server
 * refused for quota.
 */
public final class CallbackPoster implements Runnable {
    public final UnaryFunction callback;
    public final int kind;

    public CallbackPoster(UnaryFunction callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.invoke(java.util.Collections.emptyList());
        }
    }
}
