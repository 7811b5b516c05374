/*
 * FetchResult case for an HTTP failure, holding the status code; two HttpErrors are equal exactly
 * when their codes match.
 */
package com.quavadex.launcher;

public final class HttpError extends FetchResult {
    public final int code;

    public HttpError(int code) {
        this.code = code;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof HttpError)) {
            return false;
        }
        HttpError other = (HttpError) object;
        return this.code == other.code;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.code);
    }

    @Override
    public final String toString() {
        return FilterModeKt.concatIntBetweenStrings(this.code, "HttpError(code=", ")");
    }
}
