package com.quavadex.launcher;

import java.io.IOException;

/**
 * Connection task; mode 0 sends a ping (payload 1, 0) that the peer must answer. A failed write
 * closes the connection.
 */
public final class ConnectionTask extends BaseDataSource {
    public final ConnectionHandle connection;
    public final int mode;

    public ConnectionTask(String name, ConnectionHandle connection, int mode) {
        super(name, true);
        this.connection = connection;
        this.mode = mode;
    }

    @Override
    public long runOnce() {
        try {
            this.connection.writer.writeFrame(1, 0, false);
        } catch (IOException e) {
            this.connection.closeWithError(2, 2, e);
        }
        return -1L;
    }
}
