/*
 * Carries a message as a PinRequestResult variant. Equality and hashing use only the message, and
 * toString prints it in the form NetworkError(message=...).
 */
package com.quavadex.launcher;

public final class NetworkFailure extends PinRequestResult {
    public final String message;

    public NetworkFailure(String message) {
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof NetworkFailure) && this.message.equals(((NetworkFailure) obj).message);
    }

    @Override
    public final int hashCode() {
        return this.message.hashCode();
    }

    @Override
    public final String toString() {
        return LauncherUtils2.concatThreeWithBuilder("NetworkError(message=", this.message, ")");
    }
}
