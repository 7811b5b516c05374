package com.quavadex.launcher;

import android.util.Log;
import java.util.concurrent.TimeUnit;

/**
 * Mixed runtime helpers: argument/offset checks, logging, the watchdog's wait for the next
 * expired timeout, the AAC AudioSpecificConfig reader, and coroutine resume bookkeeping.
 */
public final class Preconditions {
    private static final int[] AAC_SAMPLING_FREQUENCIES = {
        96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
    };
    private static final int[] AAC_CHANNEL_COUNTS = {
        0, 1, 2, 3, 4, 5, 6, 8, -1, -1, -1, 7, 8, -1, 8, -1
    };

    private Preconditions() {
    }

    public static int checkNonNegative(String name, int value) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }

    /** Throws when [offset, offset + byteCount) is not inside [0, size). */
    public static void checkOffset(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    /** The object's identity hash code in hex, as used in debug names. */
    public static String identityHashCode(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    /**
     * Called by the watchdog with DeadlineTimeout.lock held. Returns the first timeout once it
     * has expired (unlinked from the queue), null after waiting without one expiring, or the
     * sentinel head when the queue stayed empty for the whole idle period.
     */
    public static DeadlineTimeout awaitTimeout() throws InterruptedException {
        DeadlineTimeout node = DeadlineTimeout.head.next;
        if (node == null) {
            long startNanos = System.nanoTime();
            DeadlineTimeout.condition.await(DeadlineTimeout.idleTimeoutMillis, TimeUnit.MILLISECONDS);
            if (DeadlineTimeout.head.next == null
                    && System.nanoTime() - startNanos >= DeadlineTimeout.idleTimeoutNanos) {
                return DeadlineTimeout.head;
            }
            return null;
        }
        long waitNanos = node.timeoutAt - System.nanoTime();
        if (waitNanos > 0) {
            DeadlineTimeout.condition.await(waitNanos, TimeUnit.NANOSECONDS);
            return null;
        }
        DeadlineTimeout.head.next = node.next;
        node.next = null;
        // inQueue stays set, so cancelScheduled reports the node as timed out.
        return node;
    }

    /**
     * Reads an AAC AudioSpecificConfig. Returns Label(sampleRate, channelCount, codecs), where
     * codecs is "mp4a.40." plus the audio object type. With forceReadToEnd the GA specific config
     * is read too, so the bits are left right after the config.
     */
    public static Label parseAudioConfig(BitBuffer bits, boolean forceReadToEnd) throws ParserException {
        int audioObjectType = readAudioObjectType(bits);
        int sampleRate = readSamplingFrequency(bits);
        int channelConfiguration = bits.readBits(4);
        String codecs = "mp4a.40." + audioObjectType;
        if (audioObjectType == 5 || audioObjectType == 29) {
            // HE-AAC (explicit SBR) and HE-AAC v2 (explicit PS): the extension sample rate and the
            // underlying object type follow.
            sampleRate = readSamplingFrequency(bits);
            audioObjectType = readAudioObjectType(bits);
            if (audioObjectType == 22) {
                channelConfiguration = bits.readBits(4);
            }
        }
        if (forceReadToEnd) {
            switch (audioObjectType) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:
                case 17:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    readGaSpecificConfig(bits, audioObjectType, channelConfiguration);
                    break;
                default:
                    throw new ParserException("Unsupported audio object type: " + audioObjectType, null, false, 1);
            }
            switch (audioObjectType) {
                case 17:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    int epConfig = bits.readBits(2);
                    if (epConfig == 2 || epConfig == 3) {
                        throw new ParserException("Unsupported epConfig: " + epConfig, null, false, 1);
                    }
                    break;
                default:
                    break;
            }
        }
        int channelCount = AAC_CHANNEL_COUNTS[channelConfiguration];
        if (channelCount == -1) {
            throw ParserException.create(null, null);
        }
        return new Label(sampleRate, channelCount, codecs);
    }

    private static int readAudioObjectType(BitBuffer bits) {
        int audioObjectType = bits.readBits(5);
        if (audioObjectType == 31) {
            audioObjectType = 32 + bits.readBits(6);
        }
        return audioObjectType;
    }

    private static int readSamplingFrequency(BitBuffer bits) throws ParserException {
        int frequencyIndex = bits.readBits(4);
        if (frequencyIndex == 0xf) {
            if (bits.bitsLeft() < 24) {
                throw ParserException.create(null, "AAC header insufficient data");
            }
            return bits.readBits(24);
        }
        if (frequencyIndex >= 13) {
            throw ParserException.create(null, "AAC header wrong Sampling Frequency Index");
        }
        return AAC_SAMPLING_FREQUENCIES[frequencyIndex];
    }

    private static void readGaSpecificConfig(BitBuffer bits, int audioObjectType, int channelConfiguration) {
        bits.skipBits(1); // frameLengthFlag
        if (bits.readBit()) {
            bits.skipBits(14); // coreCoderDelay
        }
        boolean extensionFlag = bits.readBit();
        if (channelConfiguration == 0) {
            // A program config element would follow; it is not supported.
            throw new UnsupportedOperationException();
        }
        if (audioObjectType == 6 || audioObjectType == 20) {
            bits.skipBits(3); // layerNr
        }
        if (extensionFlag) {
            if (audioObjectType == 22) {
                bits.skipBits(16); // numOfSubFrame, layer_length
            }
            if (audioObjectType == 17 || audioObjectType == 19 || audioObjectType == 20 || audioObjectType == 23) {
                bits.skipBits(3); // the three resilience flags
            }
            bits.skipBits(1); // extensionFlag3
        }
    }

    /**
     * When the context carries the undispatched marker (EmptyElement), walks the completion
     * chain of continuation to the nearest ContextPreservingCoroutine and saves the thread context
     * state in it; returns that coroutine, or null when there is none.
     */
    public static ContextPreservingCoroutine findUndispatched(Continuation continuation, TaskCallback context, Object oldState) {
        if (!(continuation instanceof BaseTask) || context.get(EmptyElement.INSTANCE) == null) {
            return null;
        }
        Object frame = ((BaseTask) continuation).completion;
        while (frame != null) {
            if (frame instanceof ContextPreservingCoroutine) {
                ContextPreservingCoroutine completion = (ContextPreservingCoroutine) frame;
                completion.saveThreadContext(context, oldState);
                return completion;
            }
            if (!(frame instanceof BaseTask)) {
                return null;
            }
            frame = ((BaseTask) frame).completion;
        }
        return null;
    }
}
