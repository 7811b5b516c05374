/*
 * Seek map that is always seekable: it converts the target time with the SeekTimeConverter and
 * passes the result to ProgressInterpolator.interpolate, with a lower bound of 0 and four stored
 * values, to get the seek position.
 */
package com.quavadex.launcher;

public final class ConstantBitrateSeekMap2 implements SeekMap {
    public final long durationUs;
    public final SeekTimeConverter timeline;
    public final long firstValue;
    public final long secondValue;
    public final long thirdValue;
    public final long fourthValue;

    public ConstantBitrateSeekMap2(SeekTimeConverter extractorOutput, long mediaDurationUs, long j, long durationUs, long j2, long samplesPerFrame) {
        this.timeline = extractorOutput;
        this.durationUs = mediaDurationUs;
        this.firstValue = j;
        this.secondValue = durationUs;
        this.thirdValue = j2;
        this.fourthValue = samplesPerFrame;
    }

    @Override
    public final long getDurationUs() {
        // Returns the second constructor argument; the argument named durationUs is stored as
        // secondValue.
        return durationUs;
    }

    @Override
    public final ItemPair getSeekPoints(long timeUs) {
        long clamp = ProgressInterpolator.interpolate(this.timeline.toSeekTime(timeUs), 0L, this.firstValue, this.secondValue, this.thirdValue, this.fourthValue);
        SeekPoint seek = new SeekPoint(timeUs, clamp);
        // Both halves of the pair are the same point, so a seek goes straight to the computed
        // position with no bracketing pair.
        return new ItemPair(seek, seek);
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }
}
