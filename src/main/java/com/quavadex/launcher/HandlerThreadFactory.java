/*
 * Supplier that creates a new, unstarted HandlerThread on each get() call, named from its type
 * plus id. Type 0 uses the async adapter prefix and any other type uses the queueing thread
 * prefix.
 */
package com.quavadex.launcher;

import android.os.HandlerThread;

public final class HandlerThreadFactory implements ValueProvider {
    public final int type;
    public final int id;

    public HandlerThreadFactory(int id, int type) {
        this.type = type;
        this.id = id;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 0:
                return new HandlerThread(NameUtils.concat("ExoPlayer:MediaCodecAsyncAdapter:", id));
            default:
                return new HandlerThread(NameUtils.concat("ExoPlayer:MediaCodecQueueingThread:", id));
        }

    }
}
