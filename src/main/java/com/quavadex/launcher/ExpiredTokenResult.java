package com.quavadex.launcher;

/**
 * The device code expired before the user approved it; polling stops.
 */
public final class ExpiredTokenResult extends TokenPollResult {
    public static final ExpiredTokenResult INSTANCE = new ExpiredTokenResult();

    private ExpiredTokenResult() {
    }

    @Override
    public final String toString() {
        return "Expired";
    }
}
