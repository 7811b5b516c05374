package com.quavadex.launcher;

import android.media.MediaCodec;

/**
 * The arguments of one input-buffer submission to a MediaCodec, kept until the codec thread
 * submits it. cryptoInfo is used only for encrypted samples.
 */
public final class QueuedParams {
    public int index;
    public int offset;
    public int size;
    public final MediaCodec.CryptoInfo cryptoInfo = new MediaCodec.CryptoInfo();
    public long presentationTimeUs;
    public int flags;

    public final void setQueueParams(int index, int offset, int size, long presentationTimeUs, int flags) {
        this.index = index;
        this.offset = offset;
        this.size = size;
        this.presentationTimeUs = presentationTimeUs;
        this.flags = flags;
    }
}
