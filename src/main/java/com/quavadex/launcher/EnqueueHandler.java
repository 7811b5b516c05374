package com.quavadex.launcher;

import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs a CodecSession's codec calls on its own thread: 1 queues an input buffer, 2 queues an
 * encrypted input buffer, 3 opens the session's idle gate, 4 sets codec parameters. A failure
 * is kept in the session's pendingError, to be thrown on the caller's next call.
 */
public final class EnqueueHandler extends Handler {
    public final CodecSession session;

    public EnqueueHandler(CodecSession session, Looper looper) {
        super(looper);
        this.session = session;
    }

    @Override
    public final void handleMessage(Message msg) {
        QueuedParams params = null;
        try {
            switch (msg.what) {
                case 1:
                    params = (QueuedParams) msg.obj;
                    this.session.codec.queueInputBuffer(params.index, params.offset, params.size, params.presentationTimeUs, params.flags);
                    break;
                case 2:
                    params = (QueuedParams) msg.obj;
                    synchronized (CodecSession.poolLock) {
                        this.session.codec.queueSecureInputBuffer(params.index, params.offset, params.cryptoInfo, params.presentationTimeUs, params.flags);
                    }
                    break;
                case 3:
                    this.session.lock.open();
                    break;
                case 4:
                    this.session.codec.setParameters((Bundle) msg.obj);
                    break;
                default:
                    this.session.pendingError.compareAndSet(null, new IllegalStateException(String.valueOf(msg.what)));
                    break;
            }
        } catch (RuntimeException e) {
            this.session.pendingError.compareAndSet(null, e);
        }
        // Submitted parameters go back to the shared pool for reuse.
        if (params != null) {
            synchronized (CodecSession.pool) {
                CodecSession.pool.add(params);
            }
        }
    }
}
