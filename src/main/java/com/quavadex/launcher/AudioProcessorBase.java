package com.quavadex.launcher;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Base of the audio processors: keeps the configured input and output formats, the output buffer
 * and the end-of-stream state. A format given to configure takes effect at the next flush.
 */
public abstract class AudioProcessorBase {
    public static final ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    public InputFormat pendingInputFormat = InputFormat.NOT_SET;
    public InputFormat pendingOutputFormat = InputFormat.NOT_SET;
    public InputFormat inputFormat = InputFormat.NOT_SET;
    public InputFormat outputFormat = InputFormat.NOT_SET;
    public ByteBuffer buffer = EMPTY_BUFFER;
    public ByteBuffer outputBuffer = EMPTY_BUFFER;
    public boolean inputEnded;

    /** Returns the output format, or NOT_SET when the processor does nothing for this input. */
    public InputFormat configure(InputFormat format) throws UnsupportedFormatException {
        pendingInputFormat = format;
        pendingOutputFormat = onConfigure(format);
        return isActive() ? pendingOutputFormat : InputFormat.NOT_SET;
    }

    public boolean isActive() {
        return pendingOutputFormat != InputFormat.NOT_SET;
    }

    public abstract void queueInput(ByteBuffer input);

    public void queueEndOfStream() {
        inputEnded = true;
        onQueueEndOfStream();
    }

    public ByteBuffer getOutput() {
        ByteBuffer output = outputBuffer;
        outputBuffer = EMPTY_BUFFER;
        return output;
    }

    public boolean isEnded() {
        return inputEnded && outputBuffer == EMPTY_BUFFER;
    }

    public void flush() {
        outputBuffer = EMPTY_BUFFER;
        inputEnded = false;
        inputFormat = pendingInputFormat;
        outputFormat = pendingOutputFormat;
        onFlush();
    }

    public void reset() {
        flush();
        buffer = EMPTY_BUFFER;
        pendingInputFormat = InputFormat.NOT_SET;
        pendingOutputFormat = InputFormat.NOT_SET;
        inputFormat = InputFormat.NOT_SET;
        outputFormat = InputFormat.NOT_SET;
        onReset();
    }

    /** Returns a cleared buffer of at least size bytes that becomes the next output. */
    public ByteBuffer replaceOutputBuffer(int size) {
        if (buffer.capacity() < size) {
            buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        } else {
            buffer.clear();
        }
        outputBuffer = buffer;
        return buffer;
    }

    public InputFormat onConfigure(InputFormat format) throws UnsupportedFormatException {
        return InputFormat.NOT_SET;
    }

    public void onQueueEndOfStream() {
    }

    public void onFlush() {
    }

    public void onReset() {
    }
}
