package com.quavadex.launcher;

/**
 * A handler run when a job completes: invoke gets the completion cause (null on normal
 * completion). By default invoke hands the cause to onError; a handler overrides either one.
 */
public abstract class CompletionHandlerBase {
    public void invoke(Throwable cause) {
        onError(cause);
    }

    public void onError(Throwable error) {
    }
}
