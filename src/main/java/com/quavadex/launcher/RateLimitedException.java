package com.quavadex.launcher;

/**
 * Thrown when YouTube refuses a stream request because too many were made (HTTP 429).
 */
public final class RateLimitedException extends Exception {
    public RateLimitedException(String message) {
        super(message);
    }
}
