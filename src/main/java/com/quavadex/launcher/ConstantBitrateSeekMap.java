/*
 * Maps seek times to byte offsets in a stream whose blocks all have the same size, so frame index,
 * byte position and time convert into one another by plain arithmetic. The constructor works out
 * the frame count and duration once from the input length. getSeekPoints turns a requested time
 * into a clamped frame index and returns the block at or before that time, plus the next block
 * when the request falls between the two.
 */
package com.quavadex.launcher;

import java.math.RoundingMode;

/**
 * SeekMap implementation for constant bit rate streams.
 */
public final class ConstantBitrateSeekMap implements SeekMap {

    public final PcmHeader format;
    public final int bytesPerFrame;
    public final long dataStartPosition;
    public final long frameCount;
    public final long durationUs;

    public ConstantBitrateSeekMap(PcmHeader format, int bytesPerFrame, long firstFrameBytePosition,
                                  long inputLength) {
        this.format = format;
        this.bytesPerFrame = bytesPerFrame;
        this.dataStartPosition = firstFrameBytePosition;
        // Integer division drops any trailing partial block, so with 10000 data bytes and a
        // blockSize of 4096, frameCount is 2.
        this.frameCount = (inputLength - firstFrameBytePosition) / format.blockSize;
        // Must run after format and bytesPerFrame are assigned, because frameIndexToTimeUs reads
        // both fields.
        this.durationUs = frameIndexToTimeUs(frameCount);
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final long getDurationUs() {
        return durationUs;
    }

    @Override
    public final ItemPair getSeekPoints(long timeUs) {
        // This inverts frameIndexToTimeUs with integer division. For example, with sampleRate
        // 48000, bytesPerFrame 1024 and timeUs 1000000, the index is 46 (46.875 truncated), then
        // clamped into 0..frameCount-1.
        long frameIndex =
                Util3.constrainValue(
                        format.sampleRate * timeUs / (bytesPerFrame * 1000000L),
                        0L,
                        frameCount - 1);
        long seekPosition = dataStartPosition + frameIndex * format.blockSize;
        long seekTimeUs = frameIndexToTimeUs(frameIndex);
        SeekPoint seekPoint = new SeekPoint(seekTimeUs, seekPosition);
        // A single point is enough when the frame starts at or after the request, or when no later
        // frame exists. In the example above, frame 46 starts at 981333 us, which is before
        // 1000000, so the pair 46/47 is returned.
        if (seekTimeUs >= timeUs || frameIndex == (frameCount - 1)) {
            return new ItemPair(seekPoint, seekPoint);
        }
        long secondFrameIndex = frameIndex + 1;
        long secondSeekPosition = dataStartPosition + secondFrameIndex * format.blockSize;
        long secondSeekTimeUs = frameIndexToTimeUs(secondFrameIndex);
        SeekPoint secondSeekPoint = new SeekPoint(secondSeekTimeUs, secondSeekPosition);
        return new ItemPair(seekPoint, secondSeekPoint);
    }

    /** Returns the time for the given {@code frameIndex}, in microseconds. */
    public final long frameIndexToTimeUs(long frameIndex) {
        // Rounds down, so a frame time never lies after the true start of that frame.
        return Util3.scaleValue(
                frameIndex * bytesPerFrame, 1000000L, format.sampleRate, RoundingMode.DOWN);
    }
}
