/*
 * Represents an authentication failure as an AuthState that carries a message; equality, hash and
 * text form all depend only on that message.
 */
package com.quavadex.launcher;

public final class ErrorState extends AuthState {
    public final String message;

    public ErrorState(String message) {
        // message must not be null, since equals and hashCode dereference it.
        super(0);
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof ErrorState) && this.message.equals(((ErrorState) obj).message);
    }

    @Override
    public final int hashCode() {
        return this.message.hashCode();
    }

    @Override
    public final String toString() {
        return LauncherUtils2.concatThreeWithBuilder("Error(message=", this.message, ")");
    }
}
