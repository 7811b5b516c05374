package com.quavadex.launcher;

/**
 * The Simkl request failed before an answer (timeout, no connection); message may be null.
 */
public final class NetworkFailure2 extends FetchResult {
    public final String message;

    public NetworkFailure2(String message) {
        this.message = message;
    }

    @Override
    public final String toString() {
        return "NetworkError(message=" + this.message + ")";
    }
}
