package com.quavadex.launcher;

import java.util.Arrays;

/**
 * Core checks and helpers: state/argument checks, close-with-cause, hex digits, and the segment
 * lookup of a segmented byte string.
 */
public final class CoreUtils {

    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private CoreUtils() {
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void closeFinally(AutoCloseable closeable, Throwable cause) {
        ObjectUtils.closeFinally(closeable, cause);
    }

    /** The index of the segment holding byte pos. */
    public static int segmentIndex(SegmentedByteString bytes, int pos) {
        int i = Arrays.binarySearch(bytes.segmentEnds, 0, bytes.segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }
}
