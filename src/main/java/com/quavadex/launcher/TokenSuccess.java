package com.quavadex.launcher;

/**
 * The user approved the PIN: the access token, and the refresh token when the server sent one.
 */
public final class TokenSuccess extends TokenPollResult {
    public final String accessToken;
    public final String refreshToken;

    public TokenSuccess(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    @Override
    public final String toString() {
        return "Success(accessToken=" + this.accessToken + ", refreshToken=" + this.refreshToken + ")";
    }
}
