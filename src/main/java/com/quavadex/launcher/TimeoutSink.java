/*
 * Passes writes and flushes through to the sink of an HttpExchange until it is closed. It exposes
 * a TimeoutWrapper over that sink's timeout, which close detaches.
 */
package com.quavadex.launcher;

import java.io.IOException;

public final class TimeoutSink implements BufferedSink {

    public final HttpExchange connection;
    public final TimeoutWrapper timeout;
    public boolean closed;

    public TimeoutSink(HttpExchange httpExchange) {
        this.connection = httpExchange;
        this.timeout = new TimeoutWrapper(httpExchange.sink.timeout());
    }

    @Override
    public final Timeout timeout() {
        return this.timeout;
    }

    @Override
    public final void close() {
        // A repeated close returns at once. The first close swaps Timeout.NONE into the wrapper,
        // clears the old delegate's timeout and deadline, and sets the exchange state to 3.
        if (this.closed) {
            return;
        }
        this.closed = true;
        TimeoutWrapper wrapper = this.timeout;
        Timeout delegate = wrapper.delegate;
        wrapper.delegate = Timeout.NONE;
        delegate.clearTimeout();
        delegate.clearDeadline();
        this.connection.state = 3;
    }

    @Override // BufferedSink
    public final void write(long byteCount, Buffer2 source) throws IOException {
        // Writing after close is handed to Logger2.throwIllegalState with "closed". Otherwise
        // byteCount is checked against source.size by Util2.checkBounds before the write is
        // forwarded.
        if (this.closed) {
            Logger2.throwIllegalState("closed");
            return;
        }
        Util2.checkBounds(source.size, 0L, byteCount);
        this.connection.sink.write(byteCount, source);
    }

    @Override // BufferedSink
    public final void flush() throws IOException {
        // Unlike write, flushing after close does nothing and raises no error.
        if (this.closed) {
            return;
        }
        this.connection.sink.flush();
    }
}
