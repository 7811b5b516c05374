package com.quavadex.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.common.base.Predicate;

/**
 * Reading whole texts, null-safe comparisons, set equality/hash rules, the thread-context hooks
 * of the coroutine runtime, and small decoders (calendar groups, scaled bitmaps).
 */
public class StreamUtils {

    /** Returned by updateContext when the context holds no thread-context elements. */
    public static final Object EMPTY_STATE = new Object() {
        @Override
        public String toString() {
            return "NO_THREAD_ELEMENTS";
        }
    };

    protected StreamUtils() {
    }

    /** Reads the reader to its end. The reader is not closed. */
    public static String readText(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[8192];
        int n;
        while ((n = reader.read(buffer)) >= 0) {
            sb.append(buffer, 0, n);
        }
        return sb.toString();
    }

    public static String readAll(BufferedReader reader) throws IOException {
        return readText(reader);
    }

    /** Null first, then natural order. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static int compareValues(Comparable a, Comparable b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

    @SuppressWarnings("rawtypes")
    public static int compare(Comparable a, Comparable b) {
        return compareValues(a, b);
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    public static int compare(long a, long b) {
        return Long.compare(a, b);
    }

    /** The last element; an empty list throws NoSuchElementException. */
    public static <T> T last(List<? extends T> list) {
        return CollectionUtils.last(list);
    }

    public static int longHash(long value) {
        return Long.hashCode(value);
    }

    /** Set equality: same size and every element of other is in set. */
    public static boolean setEquals(Set<?> set, Object other) {
        if (set == other) {
            return true;
        }
        if (other instanceof Set) {
            Set<?> o = (Set<?>) other;
            try {
                return set.size() == o.size() && set.containsAll(o);
            } catch (NullPointerException | ClassCastException ignored) {
                return false;
            }
        }
        return false;
    }

    /** Sum of the element hashes, null counting 0. */
    public static int setHashCode(Set<?> set) {
        int hashCode = 0;
        for (Object o : set) {
            hashCode += o != null ? o.hashCode() : 0;
        }
        return hashCode;
    }

    /**
     * Finishes removeIf on a list that refused set(): drops the passing elements after from, then
     * the slots from to up to from.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void filterInPlace(List list, Predicate predicate, int to, int from) {
        for (int n = list.size() - 1; n > from; n--) {
            if (predicate.apply(list.get(n))) {
                list.remove(n);
            }
        }
        for (int n = from - 1; n >= to; n--) {
            list.remove(n);
        }
    }

    /**
     * Sets the thread-context elements of context on this thread and returns the old state.
     * No context type of this app carries per-thread state, so there is nothing to set and the
     * result is EMPTY_STATE.
     */
    public static Object updateContext(TaskCallback context, Object countOrElement) {
        return EMPTY_STATE;
    }

    /** Puts back a state returned by updateContext; EMPTY_STATE needs nothing. */
    public static void restoreContext(TaskCallback context, Object oldState) {
        if (oldState == EMPTY_STATE) {
            return;
        }
        throw new IllegalStateException("Unknown thread context state: " + oldState);
    }

    /** Decodes an image and scales it to width x height; null when the bytes are no image. */
    public static Bitmap decodeScaled(byte[] bytes, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (decoded == null) {
            return null;
        }
        if (decoded.getWidth() == width && decoded.getHeight() == height) {
            return decoded;
        }
        return Bitmap.createScaledBitmap(decoded, width, height, true);
    }

    /** Reads back a CalendarDayGroup written by its toJson. */
    public static CalendarDayGroup parseGroup(JSONObject json) {
        ArrayList<CalendarEpisode> episodes = new ArrayList<>();
        JSONArray array = json.optJSONArray("episodes");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject e = array.optJSONObject(i);
                if (e != null) {
                    episodes.add(parseEpisode(e));
                }
            }
        }
        return new CalendarDayGroup(json.optString("dateStr"), json.optString("headerTitle"), json.optBoolean("isToday"),
                json.optBoolean("isTomorrow"), json.optBoolean("isPast"), episodes);
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    /**
     * Reads back a CalendarEpisode written by its toJson. Empty strings were written for missing
     * texts and come back as null; the lookup key and ids are stored under no readable key and
     * come back as null.
     */
    public static CalendarEpisode parseEpisode(JSONObject json) {
        return new CalendarEpisode(json.optString("title"), emptyToNull(json.optString("episodeTitle")), json.optInt("season"),
                json.optInt("episode"), json.optString("dateStr"), json.optString("timeStr"),
                emptyToNull(json.optString("posterUrl")), emptyToNull(json.optString("bannerPosterUrl")),
                json.optBoolean("isPremiere"), json.optBoolean("isSeriesPremiere"), json.optBoolean("isSeasonPremiere"),
                json.optInt("rank"), null, null, null, json.optBoolean("isWatched"), json.optLong("airTimestamp"));
    }
}
