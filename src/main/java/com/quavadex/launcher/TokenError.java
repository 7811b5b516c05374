package com.quavadex.launcher;

/**
 * The token endpoint answered with an error other than pending, slow_down or expired_token.
 */
public final class TokenError extends TokenPollResult {
    public final String message;

    public TokenError(String message) {
        this.message = message;
    }

    @Override
    public final String toString() {
        return "Error(message=" + this.message + ")";
    }
}
