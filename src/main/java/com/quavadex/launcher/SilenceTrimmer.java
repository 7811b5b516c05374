/*
 * Trims a set number of frames from the start and end of audio that arrives in pieces. onConfigure
 * accepts only encoding 2, and onFlush converts the frame counts to byte counts and sizes the
 * hold-back buffer. queueInput skips the leading bytes and then outputs all but the newest
 * buffer.length bytes. Held bytes are dropped at end of stream while active, or released through
 * getOutput once the base processor has ended.
 */
package com.quavadex.launcher;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class SilenceTrimmer extends AudioProcessorBase {
    public int trimStartFrames;
    public int trimEndFrames;
    public int remainingSkipBytes;
    public byte[] buffer;
    public int pendingBytes;
    public boolean active;
    /**
     * Counts frames, not bytes: each skip or drop adds its byte count divided by bytesPerFrame.
     */
    public long trimmedBytes;


    @Override
    public ByteBuffer getOutput() {
        if (super.isEnded() && this.pendingBytes > 0) {
            ((Buffer) replaceOutputBuffer(this.pendingBytes).put(this.buffer, 0, this.pendingBytes)).flip();
            this.pendingBytes = 0;
        }
        return super.getOutput();
    }

    @Override
    public boolean isEnded() {
        return super.isEnded() && this.pendingBytes == 0;
    }

    // Drops the leading frames, then holds back the last trimEndFrames frames in the pending buffer.
    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        int position = inputBuffer.position();
        int limit = inputBuffer.limit();
        int remaining = limit - position;
        if (remaining != 0) {
            int skipped = Math.min(remaining, this.remainingSkipBytes);
            this.trimmedBytes += skipped / inputFormat.bytesPerFrame;
            this.remainingSkipBytes -= skipped;
            ((Buffer) inputBuffer).position(skipped + position);
            // While skipping is unfinished, the whole input is consumed and nothing is output.
            if (this.remainingSkipBytes > 0) {
                return;
            }
            int availableOffset = remaining - skipped;
            // E.g. with 4-byte frames and trimEndFrames 2 the buffer holds 8 bytes; 8 pending plus
            // 12 new gives 12 to output, 8 from pending and 4 from input, and the last 8 input
            // bytes become the new pending bytes.
            int bufferLimit = this.pendingBytes + availableOffset - this.buffer.length;
            ByteBuffer buffer = replaceOutputBuffer(bufferLimit);
            int fromPending = Util3.constrainValue(bufferLimit, 0, this.pendingBytes);
            buffer.put(this.buffer, 0, fromPending);
            int availableOffset2 = Util3.constrainValue(bufferLimit - fromPending, 0, availableOffset);
            ((Buffer) inputBuffer).limit(inputBuffer.position() + availableOffset2);
            buffer.put(inputBuffer);
            ((Buffer) inputBuffer).limit(limit);
            int availableOffset3 = availableOffset - availableOffset2;
            this.pendingBytes -= fromPending;
            System.arraycopy(this.buffer, fromPending, this.buffer, 0, this.pendingBytes);
            inputBuffer.get(this.buffer, this.pendingBytes, availableOffset3);
            this.pendingBytes += availableOffset3;
            ((Buffer) buffer).flip();
        }
    }

    @Override
    public InputFormat onConfigure(InputFormat inputAudioFormat) throws UnsupportedFormatException {
        if (inputAudioFormat.encoding != 2) {
            throw new UnsupportedFormatException(inputAudioFormat);
        }
        this.active = true;
        if (this.trimStartFrames != 0 || this.trimEndFrames != 0) {
            return inputAudioFormat;
        }
        return InputFormat.NOT_SET;
    }

    @Override
    public void onFlush() {
        // Buffer sizes are recomputed only on the first flush after configure; later flushes just
        // drop the held bytes.
        if (this.active) {
            this.active = false;
            this.buffer = new byte[this.trimEndFrames * inputFormat.bytesPerFrame];
            this.remainingSkipBytes = this.trimStartFrames * inputFormat.bytesPerFrame;
        }
        this.pendingBytes = 0;
    }

    @Override
    public void onQueueEndOfStream() {
        if (this.active && this.pendingBytes > 0) {
            this.trimmedBytes += this.pendingBytes / inputFormat.bytesPerFrame;
            this.pendingBytes = 0;
        }
    }

    @Override
    public void onReset() {
        this.buffer = Util3.EMPTY_BYTE_ARRAY;
    }
}
