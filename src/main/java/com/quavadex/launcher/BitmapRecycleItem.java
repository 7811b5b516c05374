/*
 * Holds one decoded bitmap as a decoder output buffer; clear empties it for reuse, and release
 * hands it back to the owning source through releaseOutputBuffer.
 */
package com.quavadex.launcher;

import android.graphics.Bitmap;

public final class BitmapRecycleItem extends DecoderOutputBuffer {
    public final BufferSource owner;
    public Bitmap bitmap;

    public BitmapRecycleItem(BufferSource bitmapDecoder) {
        this.owner = bitmapDecoder;
    }

    @Override
    public final void clear() {
        bitmap = null;
        flags = 0;
        timeUs = 0L;
        skipped = false;
    }

    @Override
    public final void release() {
        this.owner.releaseOutputBuffer(this);
    }
}
