package com.quavadex.launcher;

/**
 * One point of an adaptive selection's bandwidth plan: at a total available bandwidth, how much
 * of it goes to one track selection (bits per second).
 */
public final class AdaptationCheckpoint {
    public final long totalBandwidth;
    public final long allocatedBandwidth;

    public AdaptationCheckpoint(long totalBandwidth, long allocatedBandwidth) {
        this.totalBandwidth = totalBandwidth;
        this.allocatedBandwidth = allocatedBandwidth;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdaptationCheckpoint)) {
            return false;
        }
        AdaptationCheckpoint that = (AdaptationCheckpoint) o;
        return this.totalBandwidth == that.totalBandwidth && this.allocatedBandwidth == that.allocatedBandwidth;
    }

    @Override
    public final int hashCode() {
        return 31 * (int) this.totalBandwidth + (int) this.allocatedBandwidth;
    }
}
