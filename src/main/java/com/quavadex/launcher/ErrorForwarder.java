/*
 * Relays every error this completion handler receives to the wrapped ErrorListener unchanged.
 */
package com.quavadex.launcher;

public final class ErrorForwarder extends CompletionHandlerBase {
    public final ErrorListener delegate;

    public ErrorForwarder(ErrorListener errorListener) {
        this.delegate = errorListener;
    }

    @Override
    public final void onError(Throwable error) {
        this.delegate.onError(error);
    }
}
