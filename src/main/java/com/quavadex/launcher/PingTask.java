/*
 * Deadline timeout for an HTTP stream. On expiry it calls closeLater(9) on the stream and, unless
 * an earlier ping is still unanswered, schedules a ping on the connection's writer queue.
 */
package com.quavadex.launcher;

import java.net.SocketTimeoutException;

public final class PingTask extends DeadlineTimeout {

    public final HttpStream stream;

    public PingTask(HttpStream stream) {
        this.stream = stream;
    }

    @Override
    public final void timedOut() {
        this.stream.closeLater(9);
        ConnectionHandle connectionHandle = this.stream.connection;
        synchronized (connectionHandle) {
            // A ping is sent only when every earlier ping has had a pong; the ping count and the
            // one-second pong deadline are updated under the connection lock.
            long pongs = connectionHandle.pongCount;
            long pings = connectionHandle.pingCount;
            if (pongs >= pings) {
                connectionHandle.pingCount = pings + 1;
                connectionHandle.pongDeadlineNanos = System.nanoTime() + 1000000000;
            } else {
                return;
            }
        }
        connectionHandle.writerQueue.schedule(new ConnectionTask(MessageBuilder.appendAndBuild(new StringBuilder(), connectionHandle.connectionName, " ping"), connectionHandle, 0), 0L);
    }

    public final void throwIfTimedOut() throws SocketTimeoutException {
        // cancelScheduled returning true is treated as the timeout having fired.
        if (cancelScheduled()) {
            throw new SocketTimeoutException("timeout");
        }
    }
}
