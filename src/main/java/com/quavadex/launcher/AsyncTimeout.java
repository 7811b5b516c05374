package com.quavadex.launcher;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Deadline timeout used around blocking calls: enter queues it with the watchdog, exit removes it
 * and reports whether it fired meanwhile.
 */
public class AsyncTimeout extends DeadlineTimeout {
    public final void enter() {
        scheduleTimeout();
    }

    public final boolean exit() {
        return cancelScheduled();
    }

    /**
     * The timeout exception, with cause set when an I/O error was caught.
     */
    public IOException newTimeoutException(IOException cause) {
        InterruptedIOException e = new InterruptedIOException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }
}
