package com.quavadex.launcher;

/**
 * Stream-level facts of a lossless audio stream (FLAC STREAMINFO): sample rate in Hz and the total
 * number of samples per channel (0 when unknown).
 */
public final class StreamInfo {
    public final int sampleRate;
    public final long totalSamples;

    public StreamInfo(int sampleRate, long totalSamples) {
        this.sampleRate = sampleRate;
        this.totalSamples = totalSamples;
    }
}
