package com.quavadex.launcher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Argument/state checks used by the player code, the cancellable coroutine start, and the plain
 * text GET the catalog refresh uses.
 */
public final class Assertions {
    private Assertions() {
    }

    /**
     * Starts block for receiver as a cancellable coroutine whose result goes to completion: a
     * fresh state machine resumed through its dispatcher. A failure to start fails completion.
     */
    public static void startCancellable(BinaryFunction block, Object receiver, Continuation completion) {
        try {
            ObjectUtils.intercepted(((ResumableBlock) block).create(receiver, completion)).resume(kotlin.Unit.INSTANCE);
        } catch (Throwable e) {
            completion.resume(kotlin.ResultKt.createFailure(e));
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Same as checkArgument(message, expression): a malformed input. */
    public static void checkCondition(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /** Argument check (bad constructor input). */
    public static void check(boolean expression) {
        checkArgument(expression);
    }

    /** Argument check (bad constructor input). */
    public static void f(boolean expression) {
        checkArgument(expression);
    }

    /** State check (an operation that must have succeeded). */
    public static void k(boolean expression) {
        checkState(expression);
    }

    /**
     * GETs url and returns the body as UTF-8 text; connect and read are each limited to 8 seconds.
     * Any status other than 200, or any failure, gives null.
     */
    public static String fetchText(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
