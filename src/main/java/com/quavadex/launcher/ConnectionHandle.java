package com.quavadex.launcher;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An HTTP/2 connection as its tasks see it: the frame writer, the queue that runs writes, the
 * streams still pending and the ping/pong counts.
 */
public final class ConnectionHandle {
    public final String connectionName;
    public final FrameWriter writer;
    public final RunnerQueue writerQueue;
    public final Object listener;
    public final Set<Integer> pendingStreams = new LinkedHashSet<>();
    public long pingCount;
    public long pongCount;
    public long pongDeadlineNanos;
    public boolean closed;
    public IOException failure;

    public ConnectionHandle(String connectionName, FrameWriter writer, Object listener) {
        this.connectionName = connectionName;
        this.writer = writer;
        this.listener = listener;
        this.writerQueue = new RunnerQueue(TaskRunner.INSTANCE, connectionName + " writer");
    }

    /**
     * Closes the connection after a failure: no more writes are queued and the writer is closed.
     * The codes say why (connection and stream error codes).
     */
    public void closeWithError(int connectionCode, int streamCode, IOException cause) {
        synchronized (this) {
            if (this.closed) {
                return;
            }
            this.closed = true;
            this.failure = cause;
            this.pendingStreams.clear();
        }
        this.writerQueue.shutdown();
        try {
            this.writer.close();
        } catch (IOException ignored) {
            // Already failing
        }
    }
}
