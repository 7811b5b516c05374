/*
 * Lazy source function whose invoke either opens a FileInputStream on a File (kinds 0 and 1) or
 * reads one request line from a buffered stream (kind 2, set by the StorageHelper constructor).
 * Every throwable, checked or not, leaves invoke unchanged through sneakyThrow.
 */
package com.quavadex.launcher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public final class FileStreamSource
implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object source;

    public FileStreamSource(StorageHelper storageHelper, BufferedInputStream bufferedInputStream) {
        this.kind = 2;
        this.source = bufferedInputStream;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    boolean flag = MainActivity.startupFlag;
                    return new FileInputStream((File)this.source);
                }
                case 1: {
                    return new FileInputStream((File)this.source);
                }
                default: {
                    String string2 = StorageHelper.readRequestLine((BufferedInputStream)this.source);
                    // End of input (null) and an empty line both yield null, so callers receive
                    // only non-empty lines.
                    if (string2 == null) return null;
                    if (string2.length() <= 0) return null;
                    return string2;
                }
            }
        }
        catch (Throwable throwable) {
            // Function0.invoke declares no checked exceptions, so an IOException such as a missing
            // file is rethrown undeclared instead of being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    public FileStreamSource(File file, int n) {
        this.kind = n;
        this.source = file;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
