package com.quavadex.launcher;

/**
 * Receives the result of a background job (a picked folder, a finished list); onComplete hands
 * it to invoke.
 */
public interface DownloadCallback extends UnaryFunction {
    default void onComplete(Object result) {
        invoke(result);
    }
}
