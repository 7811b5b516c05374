/*
 * Packs several decoder input samples into one buffer. append copies each sample's data in, taking
 * timeUs and flag 1 from the first sample and lastTimeUs from the latest one, until the sample
 * count limit or the 3,072,000-byte data limit stops it.
 */
package com.quavadex.launcher;

import java.nio.ByteBuffer;

public final class BatchBuffer extends DecoderInputBuffer {
    public long lastTimeUs;
    public int sampleCount;
    /**
     * Must be set by the caller. While it is 0, only the first appended sample fits.
     */
    public int maxSampleCount;

    public BatchBuffer(int i) {
        super(i);
    }

    @Override
    public final void clear() {
        super.clear();
        // Resetting the count makes the next append set timeUs again.
        this.sampleCount = 0;
    }

    public final boolean append(DecoderInputBuffer decoderInputBuffer) {
        int i = 1;
        Assertions.checkArgument(!decoderInputBuffer.hasFlag(1073741824));
        Assertions.checkArgument(!decoderInputBuffer.hasFlag(268435456));
        Assertions.checkArgument(!decoderInputBuffer.hasFlag(4));
        // The first sample is always accepted, whatever its size; both limits apply only to later
        // samples.
        if (hasSamples()) {
            if (this.sampleCount >= this.maxSampleCount) {
                return false;
            }
            ByteBuffer byteBuffer = decoderInputBuffer.data;
            if (byteBuffer != null) {
                ByteBuffer current = this.data;
                // Cap the batched sample data size
                if (current != null && current.position() + byteBuffer.remaining() > 3072000) {
                    return false;
                }
            }
        }
        int i2 = this.sampleCount;
        this.sampleCount = i2 + 1;
        if (i2 == 0) {
            this.timeUs = decoderInputBuffer.timeUs;
            if (decoderInputBuffer.hasFlag(i)) {
                this.flags = i;
            }
        }
        ByteBuffer byteBuffer2 = decoderInputBuffer.data;
        if (byteBuffer2 != null) {
            ensureCapacity(byteBuffer2.remaining());
            this.data.put(byteBuffer2);
        }
        this.lastTimeUs = decoderInputBuffer.timeUs;
        return true;
    }

    public final boolean hasSamples() {
        return this.sampleCount > 0;
    }
}
