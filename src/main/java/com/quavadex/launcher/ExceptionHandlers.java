package com.quavadex.launcher;

/**
 * Reports a coroutine failure that no job took care of: it goes to the current thread's
 * uncaught-exception handler, as an uncaught exception of that thread would.
 */
public final class ExceptionHandlers {

    private ExceptionHandlers() {
    }

    public static void handle(TaskCallback context, Throwable exception) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, exception);
        }
    }
}
