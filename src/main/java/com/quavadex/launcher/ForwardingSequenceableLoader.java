package com.quavadex.launcher;

import java.util.List;

/**
 * Every loading call goes to delegate unchanged; positions are in microseconds. streamKeys is read
 * by none of the methods here.
 */
public final class ForwardingSequenceableLoader implements BufferedLoader {
    public final BufferedLoader delegate;
    public final RatingHolder streamKeys;

    /**
     * delegate is not checked for null, so a null only fails at the first forwarded call.
     */
    public ForwardingSequenceableLoader(BufferedLoader delegate, List streamKeys) {
        this.delegate = delegate;
        this.streamKeys = RatingHolder.copyOf(streamKeys);
    }

    @Override // com.quavadex.launcher.BufferedLoader
    public final boolean continueLoading(LoadRequestInfo loadingInfo) {
        return this.delegate.continueLoading(loadingInfo);
    }

    @Override // com.quavadex.launcher.BufferedLoader
    public final long getBufferedPositionUs() {
        return this.delegate.getBufferedPositionUs();
    }

    @Override // com.quavadex.launcher.BufferedLoader
    public final long getNextLoadPositionUs() {
        return this.delegate.getNextLoadPositionUs();
    }

    @Override // com.quavadex.launcher.BufferedLoader
    public final boolean isLoading() {
        return this.delegate.isLoading();
    }

    @Override // com.quavadex.launcher.BufferedLoader
    public final void reevaluateBuffer(long positionUs) {
        this.delegate.reevaluateBuffer(positionUs);
    }
}
