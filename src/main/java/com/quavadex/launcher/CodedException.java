package com.quavadex.launcher;

import java.io.IOException;

/**
 * An I/O failure of a data source with a reason code (e.g. 2001 network failure, 2004 bad HTTP
 * status, 2008 source closed, 1004 interrupted).
 */
public class CodedException extends IOException {
    public final int reason;

    public CodedException(int reason) {
        this.reason = reason;
    }

    public CodedException(Throwable cause, int reason) {
        super(cause);
        this.reason = reason;
    }

    public CodedException(String message, int reason) {
        super(message);
        this.reason = reason;
    }

    public CodedException(String message, Throwable cause, int reason) {
        super(message, cause);
        this.reason = reason;
    }
}
