/*
 * Performs one write on the owner connection's writer: mode 0 writes a frame with index, count and
 * a true flag, and every other mode writes an update with index and count. A failed write does not
 * propagate; it closes the owner through closeWithError(2, 2, e).
 */
package com.quavadex.launcher;

import java.io.IOException;

public final class AsyncIoTask extends BaseDataSource {
    public final int mode;
    public final ConnectionHandle owner;
    public final int index;
    public final int count;

    public AsyncIoTask(String name, ConnectionHandle owner, int index, int count, int mode) {
        super(name, true);
        this.mode = mode;
        this.owner = owner;
        this.index = index;
        this.count = count;
    }

    @Override
    public final long runOnce() {
        int mode = this.mode;
        int count = this.count;
        int index = this.index;
        ConnectionHandle owner = this.owner;
        switch (mode) {
            case 0:
                try {
                    owner.writer.writeFrame(index, count, true);
                } catch (IOException e) {
                    owner.closeWithError(2, 2, e);
                }
                // Both branches return -1, whether the write succeeded or the connection was
                // closed.
                return -1L;
            default:
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    owner.writer.writeUpdate(index, count);
                } catch (IOException e) {
                    owner.closeWithError(2, 2, e);
                }
                return -1L;
        }
    }

}
