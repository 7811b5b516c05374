package com.quavadex.launcher;

/**
 * The watchlist catalog could not be fetched ("Disconnected", "Session changed", "Network
 * failure", "Timeout" or an exception message); recorded as the catalog's lastError.
 */
public final class FetchError extends FetchResultState {
    public final String message;

    public FetchError(String message) {
        this.message = message;
    }

    @Override
    public final String toString() {
        return "Error(message=" + this.message + ")";
    }
}
