package com.quavadex.launcher;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

/**
 * Shared object helpers: null-safe equality, lateinit failures, close-with-cause, small list
 * builders and task-log formatting. Subclasses are metadata decoders: decode(buffer) hands the
 * sample's data to decode(buffer, data).
 */
public abstract class ObjectUtils {

    private static final Logger TASK_LOGGER = Logger.getLogger(ObjectUtils.class.getPackage().getName() + ".TaskRunner");

    /**
     * Decodes the sample held in buffer. The data must start at position 0 of a heap array.
     */
    public MetadataEntries decode(SampleBuffer buffer) {
        ByteBuffer data = buffer.data;
        if (data == null || data.position() != 0 || !data.hasArray() || data.arrayOffset() != 0) {
            throw new IllegalArgumentException();
        }
        return decode(buffer, data);
    }

    public abstract MetadataEntries decode(SampleBuffer buffer, ByteBuffer data);

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Deep equality: arrays are compared element by element.
     */
    public static boolean c(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }

    /**
     * Throws for a late-initialized property read before it was set.
     */
    public static void throwUninitialized(String propertyName) {
        throw new kotlin.UninitializedPropertyAccessException("lateinit property " + propertyName + " has not been initialized");
    }

    public static void throwUninitializedProperty(String propertyName) {
        throwUninitialized(propertyName);
    }

    /**
     * Closes the resource; a failure while closing is added to cause as suppressed when there is
     * one, otherwise it is thrown.
     */
    public static void closeFinally(AutoCloseable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                ObjectUtils.<RuntimeException>sneakyThrow(e);
            }
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeException) {
            cause.addSuppressed(closeException);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }

    /** Throws t unchanged, checked or not. */
    @SuppressWarnings("unchecked")
    public static <E extends Throwable> RuntimeException rethrow(Throwable t) throws E {
        throw (E) t;
    }

    public static <T> ArrayList<T> newArrayList(Iterator<? extends T> iterator) {
        ArrayList<T> list = new ArrayList<>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    public static <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }

    /**
     * Logs one task-runner event at FINE: the queue, the padded message and the task.
     */
    public static void log(Object task, Object queue, String message) {
        TASK_LOGGER.fine(queue + " " + String.format("%-22s", message) + ": " + task);
    }

    /**
     * A duration in nanoseconds as a 6-wide text rounded to µs, ms or s.
     */
    public static String formatNanos(long ns) {
        String s;
        if (ns <= -999_500_000L) {
            s = ((ns - 500_000_000L) / 1_000_000_000L) + " s ";
        } else if (ns <= -999_500L) {
            s = ((ns - 500_000L) / 1_000_000L) + " ms";
        } else if (ns <= 0L) {
            s = ((ns - 500L) / 1_000L) + " µs";
        } else if (ns < 999_500L) {
            s = ((ns + 500L) / 1_000L) + " µs";
        } else if (ns < 999_500_000L) {
            s = ((ns + 500_000L) / 1_000_000L) + " ms";
        } else {
            s = ((ns + 500_000_000L) / 1_000_000_000L) + " s ";
        }
        return String.format("%6s", s);
    }
}
