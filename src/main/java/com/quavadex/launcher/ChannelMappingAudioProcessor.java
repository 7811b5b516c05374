/*
 * Reorders or picks out channels of two-byte audio samples using a channel map. onConfigure checks
 * the map against the input format, onFlush makes it active, and queueInput copies the chosen
 * samples of each frame into a fresh output buffer.
 */
package com.quavadex.launcher;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ChannelMappingAudioProcessor extends AudioProcessorBase {
    public int[] activeMap;
    public int[] outputMap;

    public ChannelMappingAudioProcessor() {
    }

    @Override
    public final InputFormat onConfigure(InputFormat audioFormat) throws UnsupportedFormatException {
        int[] iArr = this.outputMap;
        // With no map set, the processor reports NOT_SET and stays inactive.
        if (iArr == null) {
            return InputFormat.NOT_SET;
        }
        if (audioFormat.encoding != 2) {
            throw new UnsupportedFormatException(audioFormat);
        }
        int outChannelCount = iArr.length;
        boolean channelsDiffer = false;
        if (audioFormat.channelCount != outChannelCount) {
            channelsDiffer = true;
        }
        for (int i = 0; i < outChannelCount; i++) {
            int channel = iArr[i];
            if (channel >= audioFormat.channelCount) {
                throw new UnsupportedFormatException(audioFormat);
            }
            // Any reordering or change in count makes it active: map {1,0} on stereo differs at
            // index 0, while {0,1} on stereo leaves it NOT_SET.
            channelsDiffer |= channel != i;
        }
        if (channelsDiffer) {
            return new InputFormat(audioFormat.sampleRate, outChannelCount, 2);
        }
        return InputFormat.NOT_SET;
    }

    @Override
    public final void onFlush() {
        this.activeMap = this.outputMap;
    }

    @Override
    public final void onReset() {
        this.activeMap = null;
        this.outputMap = null;
    }

    @Override
    public final void queueInput(ByteBuffer buffer) {
        int[] iArr = this.activeMap;
        // activeMap is only set by onFlush, so a flush must come between configure and the first
        // input, or this throws NullPointerException.
        iArr.getClass();
        int pos = buffer.position();
        int limit = buffer.limit();
        int remaining = limit - pos;
        int blockSize = inputFormat.bytesPerFrame;
        // Sized by frame count: 400 bytes of stereo input at 4 bytes per frame is 100 frames, so a
        // one-channel map needs 200 bytes.
        ByteBuffer output = replaceOutputBuffer(((remaining / blockSize) * this.outputFormat.bytesPerFrame));
        while (pos < limit) {
            for (int channel : iArr) {
                output.putShort(buffer.getShort((channel * 2) + pos));
            }
            pos += blockSize;
        }
        ((Buffer) buffer).position(limit);
        ((Buffer) output).flip();
    }
}
