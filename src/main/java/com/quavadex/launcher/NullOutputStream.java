/*
 * Discards every byte written. Only the argument checks run, so a null array or an out-of-range
 * offset and length still fail as they would on a real stream.
 */
package com.quavadex.launcher;

import java.io.OutputStream;

public final class NullOutputStream extends OutputStream {
    public final String toString() {
        return "ByteStreams.nullOutputStream()";
    }

    public final void write(byte[] bArr, int i, int i2) {
        bArr.getClass();
        IndexChecks.checkPositionIndexes(i, i + i2, bArr.length);
    }

    public final void write(int b) {
    }

    public final void write(byte[] bArr) {
        bArr.getClass();
    }
}
