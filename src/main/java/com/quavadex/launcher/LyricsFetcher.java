/*
 * Looks up lyrics for a track from the lrclib.net API and turns them into a timed list of lines
 * that feeds a five-line display window. fetch clears any earlier state, normalises the title and
 * artist, and enqueues an exact lookup whose reply LyricsCallback handles; search enqueues a
 * free-text query that SearchCallback handles. parseSynced and parsePlain fill the parallel
 * timestamps and lines arrays and post a TickTask to the main-thread handler. updatePosition then
 * maps a playback position onto those arrays. reset empties the state and removes pending
 * tickRunnable posts.
 */
package com.quavadex.launcher;

import android.os.Handler;
import android.os.Looper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// ===========================================================================
// Lyrics
// ===========================================================================

// LyricsFetcher uses the lrclib.net API
// Fetches synced (LRC) or plain lyrics for a given artist + title
public final class LyricsFetcher {
    public final okhttp3.OkHttpClient httpClient;
    public final LyricsDisplay display;
    public final Handler handler;

    /**
     * Parallel to lines: entry i is the start time of lines[i], and updatePosition binary-searches
     * this array.
     */
    public long[] timestamps = new long[0];  // ms per line
    public String[] lines = new String[0];
    /**
     * -1 means no line has been reached yet; updatePosition compares against it so that it reports
     * only changes.
     */
    public int currentIndex = -1;
    public boolean running = false;
    public Task callback;
    /**
     * Runnable that reset removes from the main handler.
     */
    public final ActionRunnable tickRunnable;

    public LyricsFetcher(LyricsDisplay display) {
        this.display = display;
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        // Connect (5 s) and read (8 s) timeouts limit how long a lookup can hang.
        builder.connectTimeout(5L, TimeUnit.SECONDS);
        builder.readTimeout(8L, TimeUnit.SECONDS);
        this.httpClient = builder.build();
        // The handler is bound to the main looper, so every posted task runs on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.tickRunnable = new ActionRunnable(4, this);
    }

    // Free-text search for "<title> <artist>"
    public static final void search(LyricsFetcher fetcher, String title, String artist) {
        try {
            // Title and artist are joined with a space and URL-encoded as one UTF-8 query.
            String url = LauncherUtils2.concat("https://lrclib.net/api/search?q=", URLEncoder.encode(title + " " + artist, "UTF-8"));
            okhttp3.Request.Builder httpRequestBuilder = new okhttp3.Request.Builder();
            httpRequestBuilder.url(url);
            httpRequestBuilder.header("User-Agent", "StreamerLauncher/3.4");
            okhttp3.Request request = httpRequestBuilder.build();

            okhttp3.OkHttpClient httpClient = fetcher.httpClient;
            okhttp3.Call call = httpClient.newCall(request);
            // The call is asynchronous: SearchCallback handles the response, not this method.
            call.enqueue(new SearchCallback(fetcher));
        } catch (Throwable thrown) {
            // URLEncoder.encode declares a checked exception, and sneakyThrow rethrows it
            // unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Parses LRC text ("[mm:ss.xx] line") into timestamps and lines
    public static final void parseSynced(LyricsFetcher fetcher, String lrc) {
        ArrayList<Long> times = new ArrayList<>(96);
        ArrayList<String> texts = new ArrayList<>(96);
        // Groups are 1 minutes, 2 seconds, 3 a two- or three-digit fraction, and 4 the line text;
        // lines that do not match are dropped.
        Pattern pattern = Pattern.compile("\\[(\\d{2}):(\\d{2})\\.(\\d{2,3})\\](.*)");
        java.util.Iterator lineIterator = kotlin.text.StringsKt.lineSequence(lrc).iterator();
        while (lineIterator.hasNext()) {
            String line = (String) lineIterator.next();
            Matcher matcher = pattern.matcher(line);
            RegexMatch match = RegexMatch.find(matcher, 0, line);
            if (match != null) {
                List groups = (List) match.getGroupValues();
                long minutes = Long.parseLong((String) groups.get(1));
                long seconds = Long.parseLong((String) groups.get(2));
                // Pad the fraction with zeros to three digits (milliseconds)
                StringBuilder fraction = new StringBuilder((String) groups.get(3));
                while (fraction.length() < 3) {
                    fraction.append('0');
                }
                // Example: [01:02.50] pads the fraction to 500, so (60 + 2) * 1000 + 500 = 62500
                // ms.
                long timeMs = (minutes * 60L + seconds) * 1000L + Long.parseLong(StringUtils.take(fraction.toString(), 3));
                String text = StringUtils.trim((String) groups.get(4)).toString();
                // Skip blank lines before the first text line
                if (StringUtils.isBlank(text) && texts.isEmpty()) {
                    continue;
                }
                // Blank lines after the first text line are kept as empty strings, so they still
                // hold a time slot.
                times.add(timeMs);
                texts.add(text);
            }
        }
        // If no line matched, the previous arrays stay as they were and nothing is posted.
        if (!times.isEmpty()) {
            long[] parsedTimes = new long[times.size()];
            for (int i = 0; i < times.size(); i++) {
                parsedTimes[i] = times.get(i);
            }
            fetcher.timestamps = parsedTimes;
            fetcher.lines = texts.toArray(new String[0]);
            // The TickTask is posted only after both arrays have been replaced.
            fetcher.handler.post(new TickTask(fetcher, 1));
        }
    }

    // Plain lyrics: one line every 4 seconds
    public static final void parsePlain(LyricsFetcher fetcher, String text) {
        // Lines are trimmed (TypeNodeFilter 19) and blank ones dropped (20).
        List list = kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.filter(kotlin.sequences.SequencesKt.map(
                kotlin.text.StringsKt.lineSequence(text), new TypeNodeFilter(19)), (kotlin.jvm.functions.Function1) new TypeNodeFilter(20)));
        // Text with no non-blank lines changes nothing.
        if (!list.isEmpty()) {
            int size = list.size();
            long[] plainTimes = new long[size];
            for (int i = 0; i < size; i++) {
                // Line i is timed at i * 4000 ms; for example, the third line (i = 2) starts at
                // 8000 ms.
                plainTimes[i] = i * 4000L;
            }
            fetcher.timestamps = plainTimes;
            fetcher.lines = (String[]) list.toArray(new String[0]);
            fetcher.handler.post(new TickTask(fetcher, 0));
        }
    }

    /**
     * Flags 2|64 are CASE_INSENSITIVE and UNICODE_CASE. The pattern removes bracketed parts,
     * everything from "ft." or "feat." onward, and the words official, video and audio, then
     * trims. Example: "Song (Live) feat. X" becomes "Song".
     */
    public static String cleanTitle(String s) {
        Pattern pattern = Pattern.compile("\\(.*?\\)|\\[.*?\\]|ft\\..*|feat\\..*|official|video|audio", 2|64);
        Matcher matcher = pattern.matcher(s);
        String cleaned = matcher.replaceAll("");
        return StringUtils.trim(cleaned).toString();
    }

    /**
     * Clears earlier state, then starts an asynchronous exact lookup; the callback and the running
     * flag are set before the request is enqueued.
     */
    public void fetch(String title, String artist, long durationMs, Task callback) {
        try {
            reset();
            currentIndex = -1;
            handler.post(new TickTask(this, 2));
            this.callback = callback;
            running = true;

            String cleanTitle = cleanTitle(title);
            // Only the first artist before ',', '&' or ';' is used; when first gives null, the
            // whole artist string is cleaned instead.
            String firstArtist = (String) CollectionUtils.first(StringUtils.split(artist, new char[]{',', '&', ';'}));
            String cleanArtist = cleanTitle(firstArtist != null ? firstArtist : artist);
            String encodedTitle = URLEncoder.encode(cleanTitle, "UTF-8");
            String encodedArtist = URLEncoder.encode(cleanArtist, "UTF-8");
            String url;
            // The duration parameter is added only for positive durations.
            if (durationMs > 0) {
                url = MessageBuilder.builderOf("https://lrclib.net/api/get?track_name=", encodedTitle, "&artist_name=", encodedArtist, "&duration=").append(durationMs).toString();
            } else {
                url = "https://lrclib.net/api/get?track_name=" + encodedTitle + "&artist_name=" + encodedArtist;
            }

            okhttp3.Request.Builder httpRequestBuilder = new okhttp3.Request.Builder();
            httpRequestBuilder.url(url);
            httpRequestBuilder.header("User-Agent", "StreamerLauncher/3.4 (Android TV)");
            okhttp3.Request request = httpRequestBuilder.build();

            okhttp3.OkHttpClient httpClient = this.httpClient;
            okhttp3.Call call = httpClient.newCall(request);

            call.enqueue(new LyricsCallback(this, cleanTitle, cleanArtist));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void reset() {
        running = false;
        handler.removeCallbacks(tickRunnable);
        timestamps = new long[0];
        lines = new String[0];
        currentIndex = -1;
        callback = null;
    }

    // Returns true if current line changed
    public boolean updatePosition(long posMs) {
        // With no lyrics loaded there is nothing to show, so it returns false.
        if (timestamps.length == 0 || lines.length == 0) return false;
        int idx = Arrays.binarySearch(timestamps, 0, timestamps.length, posMs);
        // A miss returns -(insertion point) - 1, and the line before the insertion point is the
        // one in progress. Example: times [0, 4000, 8000] at 5000 return -3, so idx = 3 - 1 = 1.
        if (idx < 0) idx = -idx - 1 - 1;
        // A position before the first timestamp gives -1, meaning no current line.
        idx = MathUtils.clamp(idx, -1, lines.length - 1);
        if (idx != currentIndex) {
            currentIndex = idx;
            String prev2 = (currentIndex > 1 && (currentIndex-2) < lines.length) ? lines[currentIndex-2] : "";
            String prev1 = (currentIndex > 0 && (currentIndex-1) < lines.length) ? lines[currentIndex-1] : "";
            // At index -1 the centre slot falls back to lines[0].
            String curr  = (currentIndex >= 0 && currentIndex < lines.length) ? lines[currentIndex] : (lines.length > 0 ? lines[0] : "");
            String next1 = (currentIndex + 1 < lines.length) ? lines[currentIndex + 1] : "";
            String next2 = (currentIndex + 2 < lines.length) ? lines[currentIndex + 2] : "";
            // The five-line window goes to the main thread; neighbours past either end are empty
            // strings.
            handler.post(new LineUpdateTask(this, prev2, prev1, curr, next1, next2));
            return true;
        }
        return false;
    }

    // Rethrows checked exceptions (URLEncoder) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable propagates as it is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
