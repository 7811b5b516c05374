package com.quavadex.launcher;

/**
 * A Simkl fetch outcome code outside the known set reached the records switch.
 */
public final class IllegalOutcomeException extends IllegalStateException {
    public IllegalOutcomeException() {
        super("Unknown SIMKL fetch outcome");
    }
}
