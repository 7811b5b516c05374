/*
 * Runs as a one-shot task that writes a position for one index through the owner's writer. An
 * IOException from that write is not thrown; it closes the owner with codes 2 and 2.
 */
package com.quavadex.launcher;

import java.io.IOException;

public final class PositionUpdateTask extends BaseDataSource {
    public final ConnectionHandle owner;
    public final int index;
    public final long position;

    public PositionUpdateTask(String name, ConnectionHandle owner, int index, long position) {
        super(name, true);
        this.owner = owner;
        this.index = index;
        this.position = position;
    }

    /**
     * Returns -1 on both paths. An IOException goes to owner.closeWithError rather than being thrown.
     */
    @Override
    public long runOnce() {
        ConnectionHandle owner = this.owner;
        int index = this.index;
        long position = this.position;
        try {
            owner.writer.writeUpdate(index, position);
            return -1L;
        } catch (IOException e) {
            owner.closeWithError(2, 2, e);
            return -1L;
        }
    }
}
