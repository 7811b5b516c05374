package com.quavadex.launcher;

import java.io.EOFException;
import java.net.ProtocolException;
import java.util.ArrayList;

/**
 * Streaming DER reader. key is the peeked element header, limit the end (in consumed bytes) of
 * the enclosing element or -1 when unbounded, constructed the enclosing element's flag, and names
 * the path of element names used in error messages.
 */
public final class DerInput {
    public final ByteInput source;
    public final ArrayList names = new ArrayList();
    public DerHeader key;
    public long limit = -1L;
    public boolean constructed;

    public DerInput(ByteInput source) {
        this.source = source;
    }

    /** Bytes consumed so far. */
    public long byteCount() {
        return this.source.bytesRead - this.source.buffer.size;
    }

    /** Bytes left before the limit, or -1 when unbounded. */
    public long bytesLeft() {
        return this.limit == -1L ? -1L : this.limit - byteCount();
    }

    /** Content length left in the current element (same as bytesLeft). */
    public long length() {
        return bytesLeft();
    }

    /** The next element's header without consuming it, or null when there are no more elements. */
    public DerHeader peek() throws EOFException, ProtocolException {
        if (this.key == null) {
            this.key = readHeader();
        }
        return this.key;
    }

    private DerHeader readHeader() throws EOFException, ProtocolException {
        if (byteCount() == this.limit) {
            return null;
        }
        if (this.limit == -1L && this.source.exhausted()) {
            return null;
        }
        int tagAndClass = this.source.readByte() & 0xFF;
        int tagClass = tagAndClass & 0xC0;
        boolean isConstructed = (tagAndClass & 0x20) == 0x20;
        int tag0 = tagAndClass & 0x1F;
        long tag = tag0 == 0x1F ? readVariableLong() : tag0;
        int length0 = this.source.readByte() & 0xFF;
        long length;
        if (length0 == 0x80) {
            throw new ProtocolException("indefinite length not permitted for DER");
        } else if ((length0 & 0x80) == 0x80) {
            int lengthBytes = length0 & 0x7F;
            if (lengthBytes > 8) {
                throw new ProtocolException("length encoded with more than 8 bytes is not supported");
            }
            long lengthBits = this.source.readByte() & 0xFFL;
            if (lengthBits == 0L || (lengthBytes == 1 && (lengthBits & 0x80) == 0L)) {
                throw new ProtocolException("invalid encoding for length");
            }
            for (int i = 1; i < lengthBytes; i++) {
                lengthBits = (lengthBits << 8) + (this.source.readByte() & 0xFF);
            }
            if (lengthBits < 0) {
                throw new ProtocolException("length > Long.MAX_VALUE");
            }
            length = lengthBits;
        } else {
            length = length0 & 0x7F;
        }
        return new DerHeader(tagClass, tag, isConstructed, length);
    }

    /** The rest of the current primitive element as UTF-8 text. */
    public String readUtf8Value() throws EOFException, ProtocolException {
        if (bytesLeft() == -1L || this.constructed) {
            throw new ProtocolException("constructed strings not supported for DER");
        }
        return this.source.readUtf8(bytesLeft());
    }

    /** Base-128 value, 7 bits per byte, high bit set on every byte but the last. */
    public long readVariableLong() throws EOFException {
        long result = 0L;
        while (true) {
            long b = this.source.readByte() & 0xFFL;
            if ((b & 0x80L) == 0x80L) {
                result = (result + (b & 0x7FL)) << 7;
            } else {
                return result + b;
            }
        }
    }

    @Override
    public String toString() {
        return String.join(" / ", this.names);
    }
}
