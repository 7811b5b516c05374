package com.quavadex.launcher;

/**
 * A decoder fed through input buffers and read through output buffers, in queue order. Decoding
 * errors are thrown by the next queue or dequeue call.
 */
public interface Decoder {
    /** A free input buffer to fill, or null when none is free. */
    Object dequeueInputBuffer();

    void queueInputBuffer(SizedBuffer buffer);

    /** The next decoded output, or null when none is ready. */
    DecoderOutputBuffer dequeueOutputBuffer();

    void flush();

    void release();

    void setOutputStartTimeUs(long timeUs);

    /** Outputs of inputs earlier than positionUs are decoded but skipped. */
    void setPositionUs(long positionUs);
}
