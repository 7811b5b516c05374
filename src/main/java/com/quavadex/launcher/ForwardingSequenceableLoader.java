/*
 * Wraps a SequenceableLoader and passes each of its five calls straight to the delegate, returning
 * the delegate's results unchanged. The stream key list given at construction is kept as the
 * RatingHolder built by RatingHolder.copyOf.
 */
package com.quavadex.launcher;

import androidx.media3.exoplayer.LoadingInfo;
import java.util.List;

public final class ForwardingSequenceableLoader implements SequenceableLoader {
    public final SequenceableLoader delegate;
    public final RatingHolder streamKeys;

    /**
     * The delegate is stored without a null check, so a null delegate fails on the first forwarded
     * call.
     */
    public ForwardingSequenceableLoader(SequenceableLoader delegate, List streamKeys) {
        this.delegate = delegate;
        this.streamKeys = RatingHolder.copyOf(streamKeys);
    }

    @Override // com.quavadex.launcher.SequenceableLoader
    public final boolean continueLoading(LoadingInfo loadingInfo) {
        return this.delegate.continueLoading(loadingInfo);
    }

    @Override // com.quavadex.launcher.SequenceableLoader
    public final long getBufferedPositionUs() {
        return this.delegate.getBufferedPositionUs();
    }

    @Override // com.quavadex.launcher.SequenceableLoader
    public final long getNextLoadPositionUs() {
        return this.delegate.getNextLoadPositionUs();
    }

    @Override // com.quavadex.launcher.SequenceableLoader
    public final boolean isLoading() {
        return this.delegate.isLoading();
    }

    @Override // com.quavadex.launcher.SequenceableLoader
    public final void reevaluateBuffer(long positionUs) {
        this.delegate.reevaluateBuffer(positionUs);
    }
}
