package com.quavadex.launcher;

import java.io.IOException;

/**
 * A network error raised because the platform does not permit cleartext HTTP to the host.
 */
public final class CleartextTrafficException extends NetworkException {
    public CleartextTrafficException(String message, IOException cause, int errorCode) {
        super(message, cause, errorCode);
    }
}
