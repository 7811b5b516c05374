package com.quavadex.launcher;

/**
 * Thrown when YouTube answers a stream request only with a demand to sign in (LOGIN_REQUIRED).
 */
public final class SignInRequiredException extends Exception {
    public SignInRequiredException(String message) {
        super(message);
    }
}
