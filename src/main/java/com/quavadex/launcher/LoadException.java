/*
 * ParserException subtype. The message-only constructor passes no cause, malformed false and kind
 * 1.
 */
package com.quavadex.launcher;

public final class LoadException extends ParserException {
    public LoadException(String message) {
        super(message, null, false, 1);
    }

    public LoadException(String message, Throwable cause, boolean malformed, int kind) {
        super(message, cause, malformed, kind);
    }
}
