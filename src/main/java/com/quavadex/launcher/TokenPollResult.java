package com.quavadex.launcher;

/**
 * One poll of the Simkl device-code token endpoint: TokenSuccess, IdleResult (still pending, or a
 * transient error), SlowDownResult, ExpiredTokenResult or TokenError.
 */
public abstract class TokenPollResult {
}
