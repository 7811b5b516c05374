package com.quavadex.launcher;

/**
 * Raw outcome of one authenticated Simkl GET: FetchSuccess2 (the body), HttpError (a non-2xx
 * status) or NetworkFailure2 (an exception before an answer).
 */
public abstract class FetchResult {
}
