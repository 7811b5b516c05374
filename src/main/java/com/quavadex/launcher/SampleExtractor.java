/*
 * Abstract base for a sample extractor. Subclasses supply computeDuration and readSample, while
 * the base keeps output, seeker, duration, position and state fields.
 */
package com.quavadex.launcher;

public abstract class SampleExtractor {
    public ExtractorOutput extractorOutput;
    public TrackSink trackOutput;
    public Seeker seeker;
    public long durationUs;
    public int state;

    public boolean seekRequested;
    public long basePosition;
    public final OggPageReader sampleBuffer;
    public boolean sampleReady;
    public int sampleIndex;
    public SelectionManager scratch;

    public long timeUs;
    public long positionUs;


    public SampleExtractor() {
        this.sampleBuffer = new OggPageReader();
        this.scratch = new SelectionManager(19, (char) 0);
    }

    public abstract long computeDuration(PlaybackError input);

    public abstract boolean readSample(PlaybackError input, long position, SelectionManager holder) throws ParserException;

    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
    }

    /**
     * A full reset also replaces scratch, zeroes basePosition and sets state 0, while a partial
     * reset only sets state 1. Either way durationUs becomes -1 and positionUs 0.
     */
    public void reset(boolean full) {
        if (full) {
            this.scratch = new SelectionManager(19, (char) 0);
            this.basePosition = 0L;
            this.state = 0;
        } else {
            this.state = 1;
        }

        this.durationUs = -1L;
        this.positionUs = 0L;
    }
}
