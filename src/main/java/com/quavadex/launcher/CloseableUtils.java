package com.quavadex.launcher;

import java.io.Closeable;

/**
 * Closes a resource at the end of a use block. A close failure is added as suppressed to the
 * error that ended the block, or thrown when the block ended normally.
 */
public final class CloseableUtils {
    private CloseableUtils() {
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            if (cause == null) {
                if (closeError instanceof RuntimeException) {
                    throw (RuntimeException) closeError;
                }
                throw new RuntimeException(closeError);
            }
            cause.addSuppressed(closeError);
        }
    }
}
