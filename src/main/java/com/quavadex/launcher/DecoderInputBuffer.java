package com.quavadex.launcher;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Holds one encoded sample on its way into a decoder: its bytes, time and flags (1 key frame,
 * 4 end of stream, 268435456 first sample, 1073741824 encrypted...). bufferReplacementMode says
 * how data grows: 0 never (too small a buffer is an error), 1 heap buffers, 2 direct buffers.
 */
public class DecoderInputBuffer {
    public final int bufferReplacementMode;
    public ByteBuffer data;
    public long timeUs;
    public int flags;

    public DecoderInputBuffer(int bufferReplacementMode) {
        this.bufferReplacementMode = bufferReplacementMode;
    }

    public void clear() {
        this.flags = 0;
        if (this.data != null) {
            this.data.clear();
        }
    }

    public final boolean hasFlag(int flag) {
        return (this.flags & flag) == flag;
    }

    /**
     * Makes the written bytes readable from the start.
     */
    public final void flip() {
        if (this.data != null) {
            this.data.flip();
        }
    }

    /**
     * Makes room for length more bytes after the current position, keeping what was written.
     */
    public final void ensureCapacity(int length) {
        ByteBuffer current = this.data;
        if (current == null) {
            this.data = createReplacementBuffer(length);
            return;
        }
        int capacity = current.capacity();
        int position = current.position();
        int required = position + length;
        if (capacity >= required) {
            return;
        }
        ByteBuffer replacement = createReplacementBuffer(required);
        replacement.order(current.order());
        if (position > 0) {
            current.flip();
            replacement.put(current);
        }
        this.data = replacement;
    }

    private ByteBuffer createReplacementBuffer(int requiredCapacity) {
        if (this.bufferReplacementMode == 1) {
            return ByteBuffer.allocate(requiredCapacity);
        }
        if (this.bufferReplacementMode == 2) {
            return ByteBuffer.allocateDirect(requiredCapacity).order(ByteOrder.nativeOrder());
        }
        int currentCapacity = this.data == null ? 0 : this.data.capacity();
        throw new IllegalStateException("Buffer too small (" + currentCapacity + " < " + requiredCapacity + ")");
    }
}
