/*
 * Immutable result carrying a text message, compared and hashed by message content and printed as
 * Success(message=...).
 */
package com.quavadex.launcher;

public final class Success extends OperationResult {
    public final String message;

    public Success(String message) {
        this.message = message;
    }

    @Override
    public final boolean equals(Object o) {
        // The same instance is equal at once; otherwise equality needs another Success with an
        // equal message, and a null message makes this throw NullPointerException, as does
        // hashCode.
        if (this != o) {
            if (!(o instanceof Success)) {
                return false;
            }
            Success other = (Success) o;
            if (!message.equals(other.message)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return message.hashCode();
    }

    @Override
    public final String toString() {
        return LauncherUtils2.concatThreeWithBuilder("Success(message=", message, ")");
    }
}
