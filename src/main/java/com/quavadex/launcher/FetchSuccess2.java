package com.quavadex.launcher;

/**
 * A 2xx answer from Simkl with its body text.
 */
public final class FetchSuccess2 extends FetchResult {
    public final String body;

    public FetchSuccess2(String body) {
        this.body = body;
    }

    @Override
    public final String toString() {
        return "Success(body=" + this.body + ")";
    }
}
