package com.quavadex.launcher;

/**
 * Every call goes to the delegate. Subclasses may override getSeekPoints and getDurationUs,
 * but not the final isSeekable.
 */
public abstract class ForwardingWrapper implements SeekMap {

    public final SeekMap delegate;

    public ForwardingWrapper(SeekMap delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean isSeekable() {
        return delegate.isSeekable();
    }

    @Override
    public ItemPair getSeekPoints(long j) {
        return delegate.getSeekPoints(j);
    }

    @Override
    public long getDurationUs() {
        return delegate.getDurationUs();
    }
}
