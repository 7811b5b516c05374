/*
 * Adds seeking to EndianDataInput by marking the stream at its start. A backward seek resets to
 * that mark and skips forward from zero; a forward seek skips only the gap.
 */
package com.quavadex.launcher;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableDataInputStream extends EndianDataInput {
    public SeekableDataInputStream(InputStream inputStream) {
        super(inputStream);
        if (inputStream.markSupported()) {
            this.input.mark(Integer.MAX_VALUE);
            return;
        }
        MultiModeHandler.throwIllegalArgument("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
        throw null;
    }

    public SeekableDataInputStream(byte[] bArr) {
        super(bArr);
        this.input.mark(Integer.MAX_VALUE);
    }

    public final void seekTo(long j) throws IOException {
        int i = this.position;
        // At position 100, seekTo(40) resets and skips 40 bytes, while seekTo(150) skips 50.
        if (i > j) {
            this.position = 0;
            this.input.reset();
        } else {
            j -= i;
        }
        skipFully((int) j);
    }
}
