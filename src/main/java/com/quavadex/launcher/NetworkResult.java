package com.quavadex.launcher;

/**
 * One viewing-history fetch failed on the network; message may be null.
 */
public final class NetworkResult extends ResourceBase {
    public final String message;

    public NetworkResult(String message) {
        this.message = message;
    }

    @Override
    public final String toString() {
        return "NetworkError(message=" + this.message + ")";
    }
}
