package com.quavadex.launcher;

/**
 * The player's copy of one playlist entry: its identity and the last timeline it reported.
 */
public final class TrackGroupHolder implements SourceInfoHolder {
    public final Object uid;
    public Timeline timeline;

    public TrackGroupHolder(Object uid, Timeline timeline) {
        this.uid = uid;
        this.timeline = timeline;
    }

    @Override
    public final Object identity() {
        return this.uid;
    }

    @Override
    public final Timeline timeline() {
        return this.timeline;
    }
}
