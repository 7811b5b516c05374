/*
 * Reads an 8-byte header by peeking, so the input's read position is not advanced: the first four
 * bytes become the type and the next four an unsigned size held in a long.
 */
package com.quavadex.launcher;

import java.io.IOException;
import androidx.media3.extractor.ExtractorInput;

public final class BoxHeader {

    public final int type;
    public final long size;

    public BoxHeader(int type, long size) {
        this.type = type;
        this.size = size;
    }

    public static BoxHeader read(ExtractorInput input, PlaybackError scratch) throws IOException {
        input.peekFully(scratch.data, 0, 8);
        scratch.setPosition(0);
        int type = scratch.readInt();
        long size = scratch.readUnsignedInt();
        return new BoxHeader(type, size);
    }
}
