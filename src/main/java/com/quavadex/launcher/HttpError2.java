package com.quavadex.launcher;

import java.io.IOException;

/**
 * Thrown when media data cannot be parsed. contentIsMalformed tells malformed data from a
 * supported-but-unhandled feature; dataType says what kind of data was being read (1 = media).
 */
public class HttpError2 extends IOException {
    public final boolean contentIsMalformed;
    public final int dataType;

    public HttpError2(String message, Throwable cause, boolean contentIsMalformed, int dataType) {
        super(message, cause);
        this.contentIsMalformed = contentIsMalformed;
        this.dataType = dataType;
    }

    /**
     * Malformed media container data.
     */
    public static HttpError2 create(Throwable cause, String message) {
        return new HttpError2(message, cause, true, 1);
    }
}
