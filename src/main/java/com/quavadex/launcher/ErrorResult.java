/*
 * An OperationResult that carries an error message. Equality and hashing use only that message,
 * and toString renders it as Error(error=…).
 */
package com.quavadex.launcher;

public final class ErrorResult extends OperationResult {
    public final String error;

    public ErrorResult(String error) {
        this.error = error;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // error must be non-null here and in hashCode, because its own methods are called.
        return (obj instanceof ErrorResult) && this.error.equals(((ErrorResult) obj).error);
    }

    @Override
    public final int hashCode() {
        return this.error.hashCode();
    }

    @Override
    public final String toString() {
        return LauncherUtils2.concatThreeWithBuilder("Error(error=", this.error, ")");
    }
}
