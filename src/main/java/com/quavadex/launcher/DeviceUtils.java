/*
 * Gathers unrelated static helpers. launch runs suspending blocks through kotlinx coroutines: each
 * app scope object maps weakly to a supervisor scope on a main-looper dispatcher, and both are
 * created lazily under the class lock. parseEpisodes streams a calendar JSON array through the
 * project's JsonReader. parseCalendarEntry reads each object, parseAirTime turns its date fields
 * into epoch milliseconds, and the day window and the optional filter decide what is kept. The
 * remaining helpers hold no state: device checks, parcel reads, hash smearing, map equality,
 * whitespace and arity checks, and progression bounds.
 */
package com.quavadex.launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Device and low-level helpers: tablet check, typed parcel reads, hash smearing for the open
 * hash tables, map equality, Kotlin progression bounds and the coroutine "skip resume" marker.
 */
public final class DeviceUtils {

    /** Returned by a completion attempt when the coroutine was already completing. */
    public static final Object SKIP_RESUME = new Object() {
        @Override
        public String toString() {
            // The marker is a unique object; this is only the name it prints as.
            return "COMPLETING_ALREADY";
        }
    };

    private static final int C1 = 0xcc9e2d51;
    private static final int C2 = 0x1b873593;

    /** kotlinx scopes standing for the app's coroutine scopes, one per scope. */
    private static final Map<Object, kotlinx.coroutines.CoroutineScope> LAUNCH_SCOPES = new java.util.WeakHashMap<>();
    /**
     * Created on first use by mainDispatcher(), whose synchronized modifier guards it with the
     * class lock.
     */
    private static kotlinx.coroutines.CoroutineDispatcher mainDispatcher;

    private DeviceUtils() {
    }

    /** A dispatcher that runs blocks on the main looper. */
    private static synchronized kotlinx.coroutines.CoroutineDispatcher mainDispatcher() {
        if (mainDispatcher == null) {
            final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
            // The handler's post method serves as an Executor, so every dispatched block is queued
            // on the main looper.
            mainDispatcher = kotlinx.coroutines.ExecutorsKt.from(handler::post);
        }
        return mainDispatcher;
    }

    /**
     * Returns the kotlinx scope for an app scope object, creating it on first use. Keys are held
     * weakly, so the entry can go once the scope object is unreachable elsewhere. The
     * SupervisorJob keeps one child's failure from cancelling its siblings.
     */
    private static synchronized kotlinx.coroutines.CoroutineScope launchScope(Object scope) {
        kotlinx.coroutines.CoroutineScope kxScope = LAUNCH_SCOPES.get(scope);
        if (kxScope == null) {
            kxScope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(
                    kotlinx.coroutines.SupervisorKt.SupervisorJob(null).plus(mainDispatcher()));
            LAUNCH_SCOPES.put(scope, kxScope);
        }
        return kxScope;
    }

    /**
     * Starts task as a coroutine of scope on the main thread and returns its job. task is a
     * suspending block: a Function2 (scope, continuation), a Function1 (continuation), a
     * BinaryFunction (scope, continuation) or an object with a suspending invoke(). A failure of one task does not cancel the others
     * of the same scope.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static kotlinx.coroutines.Job launch(Object scope, final Object task) {
        // Adapts task to the Function2 shape that BuildersKt.launch expects. The checks run in
        // order, so an object that is both a Function2 and a Function1 is called as a Function2.
        kotlin.jvm.functions.Function2 block = (kxScope, continuation) -> {
            if (task instanceof kotlin.jvm.functions.Function2) {
                return ((kotlin.jvm.functions.Function2) task).invoke(kxScope, continuation);
            }
            if (task instanceof kotlin.jvm.functions.Function1) {
                return ((kotlin.jvm.functions.Function1) task).invoke(continuation);
            }
            if (task instanceof BinaryFunction) {
                return ((BinaryFunction) task).apply(kxScope, continuation);
            }
            // An object with a suspending invoke() (compiled as invoke(Continuation)).
            try {
                // Reflection finds only a public invoke taking exactly a Continuation. Any other
                // task fails with IllegalArgumentException when the coroutine runs, not when
                // launch is called.
                java.lang.reflect.Method invoke = task.getClass().getMethod("invoke", kotlin.coroutines.Continuation.class);
                return invoke.invoke(task, continuation);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException("Not a suspending block: " + task);
            } catch (java.lang.reflect.InvocationTargetException e) {
                // Unwraps the reflective wrapper so the block's own exception, not
                // InvocationTargetException, reaches the coroutine.
                throw ObjectUtils.<RuntimeException>rethrow(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        };
        // The empty context adds nothing to the scope's context, and DEFAULT start dispatches the
        // block to the main looper right away.
        return kotlinx.coroutines.BuildersKt.launch(launchScope(scope), kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                kotlinx.coroutines.CoroutineStart.DEFAULT, block);
    }

    /** A device whose smallest width is 600dp or more. */
    public static boolean isTablet(Context context) {
        // The cut-off is 600 dp; for example, a 411 dp wide phone gives false and a 720 dp tablet
        // gives true.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A device the system reports as low on RAM. */
    public static boolean isLowEndDevice(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getSystemService may return null; the device then counts as not low on RAM.
        return activityManager != null && activityManager.isLowRamDevice();
    }

    /** Reads an object written with a presence flag: 0 means null. */
    public static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
        // Matches a writer that puts an int flag before the object; the creator then reads from
        // the parcel's current position.
        if (parcel.readInt() != 0) {
            return creator.createFromParcel(parcel);
        }
        return null;
    }

    /** Spreads the bits of a hash code so that power-of-two tables use all of them. */
    public static int smearHash(int hashCode) {
        // Multiplies, rotates left by 15 and multiplies again, so bits from the high half of the
        // hash reach the low bits that a power-of-two table indexes by.
        return C2 * Integer.rotateLeft(hashCode * C1, 15);
    }

    public static int smear(int hashCode) {
        return smearHash(hashCode);
    }

    public static int hashObject(Object o) {
        // A null object hashes as 0 before smearing.
        return smearHash(o == null ? 0 : o.hashCode());
    }

    public static boolean mapEquals(Map<?, ?> map, Object other) {
        // The same instance is equal at once; otherwise two maps are equal when their entry sets
        // are, whatever their classes.
        if (map == other) {
            return true;
        }
        if (other instanceof Map) {
            return map.entrySet().equals(((Map<?, ?>) other).entrySet());
        }
        return false;
    }

    /** Kotlin's Char.isWhitespace. */
    public static boolean isWhitespace(char c) {
        // isSpaceChar adds Unicode space separators such as the no-break space U+00A0, which
        // Character.isWhitespace leaves out.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /** Fails unless the function takes two arguments. */
    public static void checkArity(Object function) {
        // null passes the check; any other object must be a BinaryFunction.
        if (function != null && !(function instanceof BinaryFunction)) {
            throw new ClassCastException(function.getClass().getName() + " cannot be cast to a function of arity 2");
        }
    }

    private static int mod(int a, int b) {
        // Java's % keeps the sign of the dividend, so adding b once brings a negative remainder
        // into 0..b-1; for example mod(-7, 3) is -1 + 3 = 2.
        int m = a % b;
        return m >= 0 ? m : m + b;
    }

    private static int differenceModulo(int a, int b, int c) {
        // Both operands are reduced first, so the difference stays within -(c-1)..c-1 and cannot
        // overflow.
        return mod(mod(a, c) - mod(b, c), c);
    }

    /** The last element of the progression start..end by step (step must not be 0). */
    public static int lastProgressionElement(int start, int end, int step) {
        if (step > 0) {
            // Example: start 1, end 9, step 3 gives differenceModulo(9, 1, 3) = mod(0 - 1, 3) = 2,
            // so the result is 9 - 2 = 7 (1, 4, 7). With start >= end, end itself is returned.
            return start >= end ? end : end - differenceModulo(end, start, step);
        }
        if (step < 0) {
            // Mirror case: start 10, end 1, step -4 gives differenceModulo(10, 1, 4) = mod(2 - 1,
            // 4) = 1, so the result is 1 + 1 = 2 (10, 6, 2).
            return start <= end ? end : end + differenceModulo(start, end, -step);
        }
        throw new IllegalArgumentException("Step is zero.");
    }

    public static int progressionLastElement(int start, int end, int step) {
        return lastProgressionElement(start, end, step);
    }

    /**
     * Streams a calendar JSON array (objects with title, poster, date, release_date, rank, ids
     * {simkl_id, tmdb, imdb} and episode {season, episode}) into CalendarEpisodes whose local
     * date in tz lies from startStr to endStr (yyyy-MM-dd, inclusive). With a filter, an episode
     * it reports as watched (or of a completed, aired show) is skipped.
     */
    public static List<CalendarEpisode> parseEpisodes(JsonReader reader, String startStr, String endStr, TimeZone tz, DuplicateFilter filter) throws IOException {
        ArrayList<CalendarEpisode> episodes = new ArrayList<>();
        // Both formats are set to tz, so the day checked against the window and the time shown are
        // local to tz. SimpleDateFormat is not thread-safe, and these instances stay local to one
        // call.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dayFormat.setTimeZone(tz);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        timeFormat.setTimeZone(tz);
        reader.skipWhitespace();
        // Any peek type other than 1, which the loop below reads as the array, returns an empty
        // list.
        if (reader.peekType() != 1) {
            return episodes;
        }
        // The opening bracket is stepped over by moving the reader position directly.
        reader.pos++;
        while (reader.hasNext()) {
            // Elements that are not objects (type 3 is what beginObject reads) are skipped, so one
            // stray value does not stop the rest.
            if (reader.peekType() != 3) {
                reader.skipValue();
                continue;
            }
            CalendarEpisode episode = parseCalendarEntry(reader, dayFormat, timeFormat, tz, startStr, endStr, filter);
            if (episode != null) {
                episodes.add(episode);
            }
        }
        return episodes;
    }

    private static String readStringOrNull(JsonReader reader) throws IOException {
        int type = reader.peekType();
        // A null gives null, a number its decimal text, and a string its value; any other value is
        // skipped and also gives null.
        if (type == 9) {
            reader.skipNull();
            return null;
        }
        if (type == 7) {
            return String.valueOf(reader.nextInt());
        }
        if (type != 6) {
            reader.skipValue();
            return null;
        }
        return reader.nextString();
    }

    private static int readInt(JsonReader reader) throws IOException {
        int type = reader.peekType();
        // Numbers are read directly. Text is trimmed and parsed, so " 12 " gives 12, while null or
        // unparsable text gives 0.
        if (type == 7) {
            return reader.nextInt();
        }
        String text = readStringOrNull(reader);
        Integer value = text == null ? null : IntParser.toIntOrNull(text.trim());
        return value == null ? 0 : value;
    }

    private static Long parseAirTime(String date, String releaseDate, TimeZone tz) {
        // Nineteen characters cover yyyy-MM-ddTHH:mm:ss. A trailing Z is rewritten as +00:00
        // before parsing with the offset pattern.
        if (date != null && date.length() >= 19) {
            try {
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
                Date parsed = iso.parse(date.endsWith("Z") ? date.substring(0, date.length() - 1) + "+00:00" : date);
                if (parsed != null) {
                    return parsed.getTime();
                }
            } catch (ParseException | IllegalArgumentException ignored) {
            }
        }
        // Without a full timestamp, release_date is used first, else the first 10 characters of
        // date. The result is midnight of that day in tz.
        String day = releaseDate != null ? releaseDate : (date != null && date.length() >= 10 ? date.substring(0, 10) : null);
        if (day != null) {
            try {
                SimpleDateFormat dayOnly = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                dayOnly.setTimeZone(tz);
                Date parsed = dayOnly.parse(day);
                if (parsed != null) {
                    return parsed.getTime();
                }
            } catch (ParseException ignored) {
            }
        }
        // A null result makes parseCalendarEntry drop the entry.
        return null;
    }

    private static CalendarEpisode parseCalendarEntry(JsonReader reader, SimpleDateFormat dayFormat, SimpleDateFormat timeFormat, TimeZone tz,
                                                      String startStr, String endStr, DuplicateFilter filter) throws IOException {
        String title = null;
        String poster = null;
        String date = null;
        String releaseDate = null;
        String episodeTitle = null;
        String imdbId = null;
        Integer tmdbId = null;
        Integer simklId = null;
        int rank = 0;
        int season = 0;
        int number = 0;
        // Unknown keys, and ids or episode values that are not objects, are skipped so the reader
        // stays positioned at the next key.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextString();
            switch (name) {
                case "title":
                    title = readStringOrNull(reader);
                    break;
                case "poster":
                    poster = readStringOrNull(reader);
                    break;
                case "date":
                    date = readStringOrNull(reader);
                    break;
                case "release_date":
                    releaseDate = readStringOrNull(reader);
                    break;
                case "rank":
                    rank = readInt(reader);
                    break;
                case "ids":
                    if (reader.peekType() != 3) {
                        reader.skipValue();
                        break;
                    }
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String idName = reader.nextString();
                        // Both simkl_id and simkl are accepted. Zero and negative ids, including
                        // unparsable ones that readInt turns into 0, become null.
                        if (idName.equals("simkl_id") || idName.equals("simkl")) {
                            int id = readInt(reader);
                            simklId = id > 0 ? Integer.valueOf(id) : null;
                        } else if (idName.equals("tmdb")) {
                            int id = readInt(reader);
                            tmdbId = id > 0 ? Integer.valueOf(id) : null;
                        } else if (idName.equals("imdb")) {
                            imdbId = readStringOrNull(reader);
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                    break;
                case "episode":
                    if (reader.peekType() != 3) {
                        reader.skipValue();
                        break;
                    }
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String field = reader.nextString();
                        if (field.equals("season")) {
                            season = readInt(reader);
                        } else if (field.equals("episode")) {
                            number = readInt(reader);
                        } else if (field.equals("title")) {
                            episodeTitle = readStringOrNull(reader);
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        // An entry needs a non-empty title and a parseable time; otherwise it yields null and
        // parseEpisodes leaves it out.
        if (title == null || title.isEmpty()) {
            return null;
        }
        Long airTime = parseAirTime(date, releaseDate, tz);
        if (airTime == null) {
            return null;
        }
        Date when = new Date(airTime);
        String dateStr = dayFormat.format(when);
        // yyyy-MM-dd strings sort in the same order as the days they name, so string comparison
        // checks the inclusive window.
        if (dateStr.compareTo(startStr) < 0 || dateStr.compareTo(endStr) > 0) {
            return null;
        }
        // A date without a time of day (release_date only) has no air time to show; timeStr is
        // never null because CalendarEpisode compares and hashes it directly.
        String timeStr = date != null && date.length() >= 19 ? timeFormat.format(when) : "";
        String posterUrl = null;
        String bannerUrl = null;
        if (poster != null && !poster.isEmpty()) {
            // A leading slash is dropped, so "/ab/cd" and "ab/cd" give the same path. That path
            // then gets an _m.jpg poster address and an _w.jpg banner address.
            String path = poster.startsWith("/") ? poster.substring(1) : poster;
            posterUrl = "https://simkl.in/posters/" + path + "_m.jpg";
            bannerUrl = "https://simkl.in/posters/" + path + "_w.jpg";
        }
        // An empty imdb id is treated as absent, the same as a missing one.
        if (imdbId != null && imdbId.isEmpty()) {
            imdbId = null;
        }
        // Only a Boolean.TRUE answer drops the entry; false or null keeps it.
        if (filter != null && Boolean.TRUE.equals(filter.isEligible(imdbId, tmdbId, simklId, title, season, number, airTime))) {
            return null;
        }
        // The three booleans follow from season and number: number 1; season 1 and number 1;
        // season above 1 and number 1. For example, season 3 episode 1 gives true, false, true.
        return new CalendarEpisode(title, episodeTitle, season, number, dateStr, timeStr, posterUrl, bannerUrl,
                number == 1, season == 1 && number == 1, season > 1 && number == 1, rank, imdbId, tmdbId, simklId, false, airTime);
    }
}
