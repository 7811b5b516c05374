package com.quavadex.launcher;

/**
 * HTTP client constants and small checks: the empty byte array, the client name used in thread
 * names, hex digit parsing and offset/count bounds checks.
 */
public final class Util2 {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final byte[] emptyByteArray = EMPTY_BYTES;
    public static final String clientName = "OkHttp";

    private Util2() {
    }

    /** The value of a hex digit (0-9, a-f, A-F), or -1 for any other char. */
    public static int parseHexDigit(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }

    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /** Same as checkOffsetAndCount: [offset, offset + count) must lie within size. */
    public static void checkBounds(long size, long offset, long count) {
        checkOffsetAndCount(size, offset, count);
    }
}
