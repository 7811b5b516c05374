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

    /**
     * continuation, resumed through the dispatcher of its context when there is one (so it runs
     * on that dispatcher's threads), else as it is.
     */
    public static Continuation intercepted(final Continuation continuation) {
        final TaskCallback context = continuation.getContextElement();
        final ContextEntry interceptor = context != null ? context.get(DerType.INTERCEPTOR_KEY) : null;
        if (!(interceptor instanceof BaseSelector)) {
            return continuation;
        }
        final BaseSelector dispatcher = (BaseSelector) interceptor;
        return new Continuation() {
            @Override
            public TaskCallback getContextElement() {
                return context;
            }

            @Override
            public void resume(final Object result) {
                if (dispatcher.isDispatchNeeded(context)) {
                    dispatcher.dispatch(context, () -> continuation.resume(result));
                } else {
                    continuation.resume(result);
                }
            }
        };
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

    /**
     * Copies the CEA-608/708 caption data found in SEI messages (ATSC "GA94" or DirecTV user data)
     * to every output, as one key-frame sample at presentationTimeUs (no metadata when the time
     * is unset). A malformed message ends the scan.
     */
    public static void consume(long presentationTimeUs, PlaybackError seiBuffer, TrackSink[] outputs) {
        while (seiBuffer.bytesLeft() > 1) {
            int payloadType = readNon255TerminatedValue(seiBuffer);
            int payloadSize = readNon255TerminatedValue(seiBuffer);
            int nextPayloadPosition = seiBuffer.position + payloadSize;
            if (payloadSize == -1 || payloadSize > seiBuffer.bytesLeft()) {
                nextPayloadPosition = seiBuffer.limit;
            } else if (payloadType == 4 && payloadSize >= 8) {
                int countryCode = seiBuffer.readUnsignedByte();
                int providerCode = seiBuffer.readUnsignedShort();
                int userIdentifier = 0;
                if (providerCode == 49) {
                    userIdentifier = seiBuffer.readInt();
                }
                int userDataTypeCode = seiBuffer.readUnsignedByte();
                if (providerCode == 47) {
                    seiBuffer.skipBytes(1);
                }
                // Country 181 (US), provider ATSC (49) or DirecTV (47), user data type 3 (cc_data).
                boolean supported = countryCode == 181 && (providerCode == 49 || providerCode == 47) && userDataTypeCode == 3;
                if (providerCode == 49) {
                    supported &= userIdentifier == 1195456820;
                }
                if (supported) {
                    int firstByte = seiBuffer.readUnsignedByte();
                    if ((firstByte & 0x40) != 0) {
                        int sampleLength = (firstByte & 0x1F) * 3;
                        seiBuffer.skipBytes(1);
                        int sampleStart = seiBuffer.position;
                        for (TrackSink output : outputs) {
                            seiBuffer.setPosition(sampleStart);
                            output.writeSampleData(seiBuffer, sampleLength, 0);
                            if (presentationTimeUs != -9223372036854775807L) {
                                output.sampleMetadata(presentationTimeUs, 1, sampleLength, 0, null);
                            }
                        }
                    }
                }
            }
            seiBuffer.setPosition(nextPayloadPosition);
        }
    }

    /** Sums bytes up to and including the first byte that is not 255; -1 if the data runs out. */
    private static int readNon255TerminatedValue(PlaybackError buffer) {
        int value = 0;
        int b;
        do {
            if (buffer.bytesLeft() == 0) {
                return -1;
            }
            b = buffer.readUnsignedByte();
            value += b;
        } while (b == 255);
        return value;
    }
}
