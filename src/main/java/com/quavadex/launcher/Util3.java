package com.quavadex.launcher;

import android.media.AudioFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Media player utilities: SDK level, value clamping and scaling, floor binary searches over
 * sorted tables, bundle keys, audio format/channel helpers, zlib inflation of sample data.
 */
public final class Util3 {
    /** The SDK level of the device (same value under every name the player code uses). */
    public static final int SDK_INT = Build.VERSION.SDK_INT;
    public static final int sdkInt = SDK_INT;
    public static final int apiLevel = SDK_INT;
    public static final int sdkLevel = SDK_INT;
    /** A shared zero-length byte array. */
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    private Util3() {
    }

    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    public static long constrainValue(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    public static int constrainValue(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /** Bundle key for a field id: the id written in radix 36. */
    public static String intToStringMaxRadix(int i) {
        return Integer.toString(i, Character.MAX_RADIX);
    }

    /** Bundle key for a field id (same as intToStringMaxRadix). */
    public static String validateIndex(int i) {
        return intToStringMaxRadix(i);
    }

    /** Bundle key for a field id (same as intToStringMaxRadix). */
    public static String keyFor(int i) {
        return intToStringMaxRadix(i);
    }

    /**
     * Index of the largest entry at or below value, in an ascending array. When none is, -1, or 0
     * if stayInBounds.
     */
    public static int binarySearchFloor(long[] array, long value, boolean stayInBounds) {
        return binarySearch(array, value, true, stayInBounds);
    }

    /** Same as binarySearchFloor(array, value, stayInBounds): an inclusive floor search. */
    public static int binarySearch(long[] array, long value, boolean stayInBounds) {
        return binarySearch(array, value, true, stayInBounds);
    }

    /**
     * Index of the largest entry below value (or equal to it, if inclusive) in an ascending array.
     * Among equal entries the first (inclusive) or the last one below is taken. When none is, -1,
     * or 0 if stayInBounds.
     */
    public static int binarySearch(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = -(index + 2);
        } else {
            while (--index >= 0 && array[index] == value) {
            }
            if (inclusive) {
                index++;
            }
        }
        return stayInBounds ? Math.max(0, index) : index;
    }

    /** As binarySearch(long[], ...) for an int array. */
    public static int binarySearch(int[] array, int value, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = -(index + 2);
        } else {
            while (--index >= 0 && array[index] == value) {
            }
            if (inclusive) {
                index++;
            }
        }
        return stayInBounds ? Math.max(0, index) : index;
    }

    /** value * multiplier / divisor without overflow, rounded with roundingMode. */
    public static long scaleValue(long value, long multiplier, long divisor, RoundingMode roundingMode) {
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(multiplier))
                .divide(BigDecimal.valueOf(divisor), 0, roundingMode).longValueExact();
    }

    /** A platform AudioFormat with the given encoding, channel mask and sample rate. */
    public static AudioFormat audioFormatOf(int encoding, int channelConfig, int sampleRate) {
        return new AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setChannelMask(channelConfig)
                .setEncoding(encoding)
                .build();
    }

    /** The AudioTrack output channel mask for a channel count, or CHANNEL_INVALID (0). */
    public static int channelConfigForCount(int channelCount) {
        switch (channelCount) {
            case 1:
                return AudioFormat.CHANNEL_OUT_MONO;
            case 2:
                return AudioFormat.CHANNEL_OUT_STEREO;
            case 3:
                return AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            case 4:
                return AudioFormat.CHANNEL_OUT_QUAD;
            case 5:
                return AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            case 6:
                return AudioFormat.CHANNEL_OUT_5POINT1;
            case 7:
                return AudioFormat.CHANNEL_OUT_5POINT1 | AudioFormat.CHANNEL_OUT_BACK_CENTER;
            case 8:
                return AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
            case 10:
                if (SDK_INT >= 32) {
                    return AudioFormat.CHANNEL_OUT_5POINT1POINT4;
                }
                return AudioFormat.CHANNEL_INVALID;
            case 12:
                return AudioFormat.CHANNEL_OUT_7POINT1POINT4;
            default:
                return AudioFormat.CHANNEL_INVALID;
        }
    }

    /**
     * Normalized IETF BCP 47 language tag: lowercase, "_" as "-", ISO 639-2 (3-letter) codes
     * replaced by their 2-letter form where one exists. Null stays null.
     */
    public static String normalizeLanguage(String language) {
        if (language == null) {
            return null;
        }
        String tag = language.replace('_', '-');
        if (tag.isEmpty() || tag.equals("und")) {
            tag = language;
        }
        tag = tag.toLowerCase(Locale.ROOT);
        String mainLanguage = tag.split("-", 2)[0];
        if (mainLanguage.length() == 3) {
            for (String iso2 : Locale.getISOLanguages()) {
                Locale locale = new Locale(iso2);
                try {
                    if (mainLanguage.equals(locale.getISO3Language())) {
                        return iso2 + tag.substring(mainLanguage.length());
                    }
                } catch (RuntimeException ignored) {
                }
            }
        }
        return tag;
    }

    /** A handler on this thread's looper, or the main looper when this thread has none. */
    public static Handler createHandler(Handler.Callback callback) {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        return new Handler(looper, callback);
    }

    /**
     * Inflates the zlib data left in input into output (output then holds exactly the inflated
     * bytes). False when input is empty or not a complete zlib stream.
     */
    public static boolean maybeInflate(ParsableBytes input, ParsableBytes output, Inflater inflater) {
        int bytesLeft = input.bytesLeft();
        if (bytesLeft <= 0) {
            return false;
        }
        byte[] out = output.data;
        if (out == null || out.length < bytesLeft) {
            out = new byte[2 * bytesLeft];
        }
        if (inflater == null) {
            inflater = new Inflater();
        }
        inflater.setInput(input.data, input.position, bytesLeft);
        try {
            int size = 0;
            while (true) {
                size += inflater.inflate(out, size, out.length - size);
                if (inflater.finished()) {
                    output.wrap(out, size);
                    return true;
                }
                if (inflater.needsDictionary() || inflater.needsInput()) {
                    return false;
                }
                if (size == out.length) {
                    out = Arrays.copyOf(out, out.length * 2);
                }
            }
        } catch (DataFormatException e) {
            return false;
        } finally {
            inflater.reset();
        }
    }
}
