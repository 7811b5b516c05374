/*
 * IOException that wraps a cause together with an integer code the caller supplies.
 */
package com.quavadex.launcher;

import java.io.IOException;

public final class CodedIOException extends IOException {
    public final int code;

    public CodedIOException(Throwable th, int i) {
        super(th);
        this.code = i;
    }
}
