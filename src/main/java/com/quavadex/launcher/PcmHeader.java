package com.quavadex.launcher;

/**
 * The format chunk of a WAV stream: channel count, sample (frame) rate, bytes per second, the
 * size of one frame of all channels (blockSize) and bits per sample.
 */
public final class PcmHeader {
    public final int formatType;
    public final int channelCount;
    public final int sampleRate;
    public final int averageBytesPerSecond;
    public final int blockSize;
    public final int bitsPerSample;
    public final byte[] extraData;

    public PcmHeader(int formatType, int channelCount, int sampleRate, int averageBytesPerSecond, int blockSize, int bitsPerSample, byte[] extraData) {
        this.formatType = formatType;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.averageBytesPerSecond = averageBytesPerSecond;
        this.blockSize = blockSize;
        this.bitsPerSample = bitsPerSample;
        this.extraData = extraData;
    }
}
