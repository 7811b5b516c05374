package com.quavadex.launcher;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Buffered byte source over an InputStream. Bytes are pulled into buffer on demand; bytesRead
 * counts every byte taken from the stream, so bytesRead - buffer.size is the number consumed.
 */
public final class ByteInput {
    public final InputStream in;
    public final Buffer2 buffer = new Buffer2();
    public long bytesRead;

    public ByteInput(InputStream in) {
        this.in = in;
    }

    /** Reads more of the stream into the buffer; false at the end of the stream. */
    private boolean fill() {
        byte[] chunk = new byte[8192];
        int n;
        try {
            n = this.in.read(chunk);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (n <= 0) {
            return false;
        }
        this.buffer.write(chunk, 0, n);
        this.bytesRead += n;
        return true;
    }

    /** True when neither the buffer nor the stream has another byte. */
    public boolean exhausted() {
        return this.buffer.size == 0 && !fill();
    }

    /** Makes sure byteCount bytes are buffered, or throws EOFException. */
    public void require(long byteCount) throws EOFException {
        while (this.buffer.size < byteCount) {
            if (!fill()) {
                throw new EOFException();
            }
        }
    }

    public byte readByte() throws EOFException {
        require(1L);
        return this.buffer.readByte();
    }

    public Base64Source readByteString(long byteCount) throws EOFException {
        require(byteCount);
        return this.buffer.readBytes(byteCount);
    }

    public String readUtf8(long byteCount) throws EOFException {
        require(byteCount);
        return new String(this.buffer.readByteArray(byteCount), java.nio.charset.StandardCharsets.UTF_8);
    }
}
