package com.quavadex.launcher;

import java.io.IOException;

/**
 * One HTTP/2 stream on a connection.
 */
public final class HttpStream {
    public final int id;
    public final ConnectionHandle connection;
    public int errorCode = -1;

    public HttpStream(int id, ConnectionHandle connection) {
        this.id = id;
        this.connection = connection;
    }

    /**
     * Ends the stream abnormally: a reset with the error code is queued and this returns at once.
     * Later calls do nothing.
     */
    public void closeLater(int errorCode) {
        synchronized (this) {
            if (this.errorCode != -1) {
                return;
            }
            this.errorCode = errorCode;
        }
        final ConnectionHandle handle = this.connection;
        handle.writerQueue.schedule(new BaseDataSource(handle.connectionName + "[" + this.id + "] writeSynReset", true) {
            @Override
            public long runOnce() {
                try {
                    handle.writer.reset(HttpStream.this.id, errorCode);
                } catch (IOException e) {
                    handle.closeWithError(2, 2, e);
                }
                return -1L;
            }
        }, 0L);
    }
}
