/*
 * Forwards java.util.logging records to Android's Log, mapping levels above INFO to WARN (5), INFO
 * to INFO (4) and lower levels to DEBUG (3). The tag is looked up in LoggerRegistry.loggerTags by
 * logger name, falling back to the name cut to 23 characters. Nothing is written unless
 * Log.isLoggable allows that tag and priority. A thrown exception's stack trace is appended to the
 * message before it is split for output.
 */
package com.quavadex.launcher;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public final class LogBridgeHandler extends Handler {
    public static final LogBridgeHandler INSTANCE = new LogBridgeHandler();

    /**
     * publish writes straight to Log without buffering, so close and flush have nothing to do.
     */
    @Override
    public final void close() {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void publish(LogRecord logRecord) {
        CopyOnWriteArraySet configuredLoggers = LoggerRegistry.configuredLoggers;
        String loggerName = logRecord.getLoggerName();
        int levelValue = logRecord.getLevel().intValue();
        Level ms = Level.INFO;
        int i2;
        if (levelValue > ms.intValue()) {
            i2 = 5;
        } else if (logRecord.getLevel().intValue() == ms.intValue()) {
            i2 = 4;
        } else {
            i2 = 3;
        }
        String message = logRecord.getMessage();
        Throwable thrown = logRecord.getThrown();
        String str2 = (String) LoggerRegistry.loggerTags.get(loggerName);
        if (str2 == null) {
            // Older Android releases reject tags longer than 23 characters in isLoggable.
            str2 = StringUtils.take(loggerName, 23);
        }
        if (Log.isLoggable(str2, i2)) {
            if (thrown != null) {
                message = message + "\n" + Log.getStackTraceString(thrown);
            }
            // Log line by line, splitting long lines into chunks of at most 4000 characters.
            int length = message.length();
            int i10 = 0;
            while (i10 < length) {
                // Finds the next newline at or after i10; with none, the rest of the message
                // counts as one line.
                int lineEnd = StringUtils.indexOf(message, '\n', i10, 4);
                if (lineEnd == -1) {
                    lineEnd = length;
                }
                while (true) {
                    // A 9000-character line prints as chunks 0-4000, 4000-8000 and 8000-9000; on
                    // the last chunk min reaches lineEnd, so i10 jumps past the newline.
                    int min = Math.min(lineEnd, i10 + 4000);
                    Log.println(i2, str2, message.substring(i10, min));
                    if (min >= lineEnd) {
                        i10 = min + 1;
                        break;
                    }
                    i10 = min;
                }
            }
        }
    }
}
