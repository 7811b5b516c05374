package com.quavadex.launcher;

/**
 * Outcome of fetching one Simkl watchlist catalog: FetchSuccess with its items or FetchError with
 * the reason. Concurrent requests for the same list share one of these through a future.
 */
public abstract class FetchResultState {
}
