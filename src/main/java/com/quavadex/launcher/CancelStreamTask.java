/*
 * The constructor chosen fixes the mode: the list form gives 1, the list-and-flag form gives 0 and
 * the two-int form gives 2. The list, the flag and the second int are not stored. runOnce returns
 * -1 in every mode.
 */
package com.quavadex.launcher;

import java.io.IOException;
import java.util.List;

/**
 * Task that drops a stream from its connection; modes 0 and 1 also send a reset for it first.
 */
public final class CancelStreamTask extends BaseDataSource {
    public final int mode;
    public final ConnectionHandle owner;
    public final int streamId;

    public CancelStreamTask(String str, ConnectionHandle ConnectionHandle, int i, List<String> list) {
        super(str, true);
        this.mode = 1;
        this.owner = ConnectionHandle;
        this.streamId = i;
    }

    public CancelStreamTask(String str, ConnectionHandle ConnectionHandle, int i, List<String> list, boolean isModalBlocking) {
        super(str, true);
        this.mode = 0;
        this.owner = ConnectionHandle;
        this.streamId = i;
    }

    public CancelStreamTask(String str, ConnectionHandle ConnectionHandle, int i, int i2) {
        super(str, true);
        this.mode = 2;
        this.owner = ConnectionHandle;
        this.streamId = i;
    }

    @Override
    public final long runOnce() {
        switch (this.mode) {
            case 0:
                // Calling getClass on listener throws NullPointerException before any write when
                // the listener is null.
                owner.listener.getClass();
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    // If reset throws IOException, the exception is swallowed and the stream stays
                    // in pendingStreams, because the removal comes after the reset.
                    owner.writer.reset(streamId, 9);
                    synchronized (owner) {
                        // Removal holds the owner's monitor, which is the same lock every mode
                        // takes for pendingStreams.
                        owner.pendingStreams.remove(streamId);
                    }
                } catch (IOException e) {
                }
                return -1L;
            case 1:
                owner.listener.getClass();
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    owner.writer.reset(streamId, 9);
                    synchronized (owner) {
                        owner.pendingStreams.remove(streamId);
                    }
                } catch (IOException e2) {
                }
                return -1L;
            default:
                owner.listener.getClass();
                // Mode 2 sends nothing and only drops the stream under the owner's lock.
                synchronized (owner) {
                    owner.pendingStreams.remove(streamId);
                }
                return -1L;
        }
    }
}
