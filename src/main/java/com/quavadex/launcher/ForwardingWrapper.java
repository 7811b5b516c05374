package com.quavadex.launcher;

/**
 * Every call goes to the delegate. Subclasses may override readChunk and getBufferedPositionUs,
 * but not the final isReady.
 */
public abstract class ForwardingWrapper implements SegmentSource {

    public final SegmentSource delegate;

    public ForwardingWrapper(SegmentSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public SegmentHolder readChunk(long j) {
        return delegate.readChunk(j);
    }

    @Override
    public long getBufferedPositionUs() {
        return delegate.getBufferedPositionUs();
    }
}
