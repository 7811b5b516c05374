/*
 * Wraps a sample provider and shifts its timeline by offsetUs: read sample times are raised by the
 * offset, and skip positions are lowered by it.
 */
package com.quavadex.launcher;

public final class OffsetSampleStream implements SampleProvider {

    public final SampleProvider delegate;

    public final long offsetUs;

    public OffsetSampleStream(SampleProvider delegate, long offsetUs) {
        this.delegate = delegate;
        this.offsetUs = offsetUs;
    }

    @Override
    public final boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public final int readData(SelectionManager selectionManager, SampleBuffer buffer, int flags) {
        int result = delegate.readData(selectionManager, buffer, flags);
        // Only a result of -4 has its timestamp shifted; every other result passes through
        // unchanged.
        if (result == -4) {
            buffer.timeUs += offsetUs;
        }
        return result;
    }

    @Override
    public final void maybeThrowError() {
        delegate.maybeThrowError();
    }

    @Override
    public final int skipData(long position) {
        // With offsetUs 1000, position 5000 becomes 4000 for the delegate, which reverses the
        // shift applied in readData.
        long adjusted = position - offsetUs;
        return delegate.skipData(adjusted);
    }
}
