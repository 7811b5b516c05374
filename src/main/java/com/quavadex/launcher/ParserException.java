package com.quavadex.launcher;

import java.io.IOException;

/**
 * Thrown when media data cannot be parsed. contentIsMalformed tells malformed data from a
 * supported-but-unhandled feature; dataType says what kind of data was being read (1 = media).
 */
public class ParserException extends IOException {
    public final boolean contentIsMalformed;
    public final int dataType;

    public ParserException(String message, Throwable cause, boolean contentIsMalformed, int dataType) {
        super(message, cause);
        this.contentIsMalformed = contentIsMalformed;
        this.dataType = dataType;
    }

    /**
     * Malformed media container data.
     */
    public static ParserException create(Throwable cause, String message) {
        return new ParserException(message, cause, true, 1);
    }
}
