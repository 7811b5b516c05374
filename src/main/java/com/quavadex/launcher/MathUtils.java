package com.quavadex.launcher;

import java.util.NoSuchElementException;
import java.util.Random;

import kotlin.ranges.IntRange;

/**
 * Numeric helpers (Kotlin-style coerceIn/until ranges), the MPEG audio header tables, and the base
 * of several small merged classes told apart by the kind passed to the constructor (lock-based
 * atomic field helpers among them).
 */
public abstract class MathUtils {

    /** Mime type by layer index (3 - layer bits): Layer I, II, III. */
    public static final String[] layerTypes = {"audio/mpeg-L1", "audio/mpeg-L2", "audio/mpeg"};
    /** MPEG-1 sample rates by index; MPEG-2 halves them and MPEG-2.5 quarters them. */
    public static final int[] sampleRates = {44100, 48000, 32000};
    public static final int[] bitratesV1L1 = {32000, 64000, 96000, 128000, 160000, 192000, 224000, 256000, 288000, 320000, 352000, 384000, 416000, 448000};
    public static final int[] bitratesV2L1 = {32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 144000, 160000, 176000, 192000, 224000, 256000};
    public static final int[] bitratesV1L2 = {32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 160000, 192000, 224000, 256000, 320000, 384000};
    public static final int[] bitratesV1L3 = {32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 160000, 192000, 224000, 256000, 320000};
    public static final int[] bitratesV2 = {8000, 16000, 24000, 32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 144000, 160000};

    private static final Random RANDOM = new Random();

    /** Which of the merged classes this instance is. */
    public final int kind;

    public MathUtils(int kind) {
        this.kind = kind;
    }

    // Atomic field helpers, overridden by the lock-based and the field-updater variants.

    public void putNextNode(ThreadNode node, ThreadNode next) {
        throw new UnsupportedOperationException();
    }

    public void putThread(ThreadNode node, Thread thread) {
        throw new UnsupportedOperationException();
    }

    public boolean compareAndSetRunnable(AtomicTarget target, RunnableQueueNode expect, RunnableQueueNode update) {
        throw new UnsupportedOperationException();
    }

    public boolean compareAndSetObject(AtomicTarget target, Object expect, Object update) {
        throw new UnsupportedOperationException();
    }

    public boolean compareAndSetThreadNode(AtomicTarget target, ThreadNode expect, ThreadNode update) {
        throw new UnsupportedOperationException();
    }

    // Certificate chain cleaners (ChainCleaner, TrustManagerWrapper) return the chain from the
    // leaf up to a trusted root for the host.

    public java.util.List cleanChain(String hostname, java.util.List chain) throws javax.net.ssl.SSLPeerUnverifiedException {
        throw new UnsupportedOperationException();
    }

    private static void checkRange(boolean ok, Object min, Object max) {
        if (!ok) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + '.');
        }
    }

    /** value kept within [min, max]; an empty range (max < min) throws. */
    public static int clamp(int value, int min, int max) {
        checkRange(min <= max, min, max);
        return value < min ? min : (value > max ? max : value);
    }

    public static long clamp(long value, long min, long max) {
        checkRange(min <= max, min, max);
        return value < min ? min : (value > max ? max : value);
    }

    public static float clamp(float value, float min, float max) {
        checkRange(min <= max, min, max);
        return value < min ? min : (value > max ? max : value);
    }

    public static double clamp(double value, double min, double max) {
        checkRange(min <= max, min, max);
        return value < min ? min : (value > max ? max : value);
    }

    public static int clampInt(int value, int min, int max) {
        return clamp(value, min, max);
    }

    public static int coerceIn(int value, int min, int max) {
        return clamp(value, min, max);
    }

    /** from up to but not including to; empty when to <= from. */
    public static IntRange until(int from, int to) {
        return to <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(from, to - 1);
    }

    public static IntRange rangeUntil(int from, int to) {
        return until(from, to);
    }

    public static IntRange intRange(int from, int to) {
        return until(from, to);
    }

    /** A random element of a non-empty range (or progression). */
    public static int pickRandom(kotlin.ranges.IntProgression range) {
        if (range.isEmpty()) {
            throw new NoSuchElementException("Cannot get random in empty range: " + range);
        }
        long count = ((long) range.getLast() - range.getFirst()) / range.getStep() + 1;
        return (int) (range.getFirst() + (long) range.getStep() * (long) (RANDOM.nextDouble() * count));
    }

    public static okhttp3.MediaType parseMediaType(String text) {
        return okhttp3.MediaType.get(text);
    }
}
