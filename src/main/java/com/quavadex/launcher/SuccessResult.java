/*
 * PinRequestResult that carries a SimklPinResponse. Equality, hash code and text form all come
 * from the wrapped response.
 */
package com.quavadex.launcher;

public final class SuccessResult extends PinRequestResult {
    public final SimklPinResponse response;

    public SuccessResult(SimklPinResponse response) {
        this.response = response;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal when it is the same object, or another SuccessResult whose response is equal to
        // this one's.
        if (this != obj) {
            if (obj instanceof SuccessResult) {
                SuccessResult other = (SuccessResult) obj;
                if (this.response.equals(other.response)) return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.response.hashCode();
    }

    @Override
    public final String toString() {
        return "Success(response=" + this.response + ")";
    }
}
