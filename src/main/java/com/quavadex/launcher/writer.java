package com.quavadex.launcher;

import java.util.ArrayList;

/**
 * Streaming DER writer. Each tagged element's content is written into its own buffer first, so
 * its length is known before the header goes out. constructed is set by content writers and read
 * when the element's header is written.
 */
public final class writer {
    public final ArrayList<Buffer2> stack = new ArrayList<>();
    public final ArrayList<String> path = new ArrayList<>();
    public boolean constructed;

    public writer(Buffer2 sink) {
        this.stack.add(sink);
    }

    /** The buffer content currently goes to. */
    public Buffer2 sink() {
        return this.stack.get(this.stack.size() - 1);
    }

    /** Writes one element: header (tag class, constructed bit, tag, length) and then the content block writes. */
    public void writeTagged(String name, int tagClass, long tag, Runnable block) {
        Buffer2 content = new Buffer2();
        this.stack.add(content);
        this.constructed = false;
        this.path.add(name);
        int constructedBit;
        try {
            block.run();
            constructedBit = this.constructed ? 0x20 : 0;
            // The enclosing element holds this one, so it is constructed.
            this.constructed = true;
        } finally {
            this.stack.remove(this.stack.size() - 1);
            this.path.remove(this.path.size() - 1);
        }
        Buffer2 sink = sink();
        if (tag < 31) {
            sink.writeByte(tagClass | constructedBit | (int) tag);
        } else {
            sink.writeByte(tagClass | constructedBit | 0x1F);
            writeVariableLong(tag);
        }
        long length = content.size;
        if (length < 128) {
            sink.writeByte((int) length);
        } else {
            int lengthBitCount = 64 - Long.numberOfLeadingZeros(length);
            int lengthByteCount = (lengthBitCount + 7) / 8;
            sink.writeByte(0x80 | lengthByteCount);
            for (int shift = (lengthByteCount - 1) * 8; shift >= 0; shift -= 8) {
                sink.writeByte((int) (length >> shift));
            }
        }
        sink.write(content.readByteArray(content.size));
    }

    /** Base-128 value, 7 bits per byte, high bit set on every byte but the last. */
    public void writeVariableLong(long v) {
        Buffer2 sink = sink();
        int bitCount = 64 - Long.numberOfLeadingZeros(v);
        int byteCount = Math.max(1, (bitCount + 6) / 7);
        for (int shift = (byteCount - 1) * 7; shift >= 0; shift -= 7) {
            int lastBit = shift == 0 ? 0 : 0x80;
            sink.writeByte((int) ((v >> shift) & 0x7F) | lastBit);
        }
    }

    @Override
    public String toString() {
        return String.join(" / ", this.path);
    }
}
