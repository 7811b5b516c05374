package com.quavadex.launcher;

/**
 * PIN request refused because the Simkl client id is missing or not accepted; message is shown to
 * the user.
 */
public final class InvalidClientIdResult extends PinRequestResult {
    public final String message;

    public InvalidClientIdResult(String message) {
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof InvalidClientIdResult && this.message.equals(((InvalidClientIdResult) obj).message));
    }

    @Override
    public final int hashCode() {
        return this.message.hashCode();
    }

    @Override
    public final String toString() {
        return "InvalidClientId(message=" + this.message + ")";
    }
}
