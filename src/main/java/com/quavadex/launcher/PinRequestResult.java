package com.quavadex.launcher;

/**
 * Outcome of asking Simkl for a sign-in PIN: SuccessResult (with the PIN response),
 * InvalidClientIdResult, NetworkFailure or ErrorResult2.
 */
public abstract class PinRequestResult {
}
