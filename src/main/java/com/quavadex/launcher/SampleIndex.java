package com.quavadex.launcher;

/**
 * Seek points of a stream: timestamps[i] (in samples) starts at byte offsets[i].
 */
public final class SampleIndex {
    public final long[] timestamps;
    public final long[] offsets;

    public SampleIndex(long[] timestamps, long[] offsets) {
        this.timestamps = timestamps;
        this.offsets = offsets;
    }
}
