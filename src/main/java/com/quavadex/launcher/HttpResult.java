package com.quavadex.launcher;

/**
 * One viewing-history fetch failed with this HTTP status.
 */
public final class HttpResult extends ResourceBase {
    public final int code;

    public HttpResult(int code) {
        this.code = code;
    }

    @Override
    public final String toString() {
        return "HttpError(code=" + this.code + ")";
    }
}
