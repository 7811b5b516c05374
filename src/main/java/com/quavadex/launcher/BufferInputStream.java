/*
 * Adapts a Buffer2 to java.io.InputStream: every read takes bytes from the front of the buffer,
 * and available reports how many remain.
 */
package com.quavadex.launcher;

import java.io.InputStream;

public final class BufferInputStream extends InputStream {
    public final Buffer2 buffer;

    public BufferInputStream(Buffer2 buffer) {
        this.buffer = buffer;
    }

    @Override // java.io.InputStream
    public final int available() {
        // Sizes above Integer.MAX_VALUE are capped because available must return an int.
        return (int) Math.min(this.buffer.size, 2147483647L);
    }

    /**
     * Closing does nothing, so the buffer stays readable afterwards.
     */
    @Override // java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
    }

    @Override // java.io.InputStream
    public final int read() {
        Buffer2 buffer = this.buffer;
        if (buffer.size > 0) {
            // Masking with 255 maps the signed byte to 0..255, so a 0xFF byte is never mistaken
            // for the -1 end-of-stream value.
            return buffer.readByte() & 255;
        }
        return -1;
    }

    @Override
    public final String toString() {
        return this.buffer + ".inputStream()";
    }

    @Override // java.io.InputStream
    public final int read(byte[] sink, int offset, int byteCount) {
        return this.buffer.read(sink, offset, byteCount);
    }
}
