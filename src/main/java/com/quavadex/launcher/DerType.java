/*
 * Holds several helpers in one class whose instances are codecs chosen by a tag. The static
 * methods build a viewer taste profile from watch records, pick a time zone and its abbreviation
 * from stored location preferences, size and build Android audio tracks, and choose metadata
 * decoders by MIME type. Each DerType carries an int tag that selects a branch in read, which
 * decodes one DER value from a DerInput, and in deliver, which encodes the matching value to a
 * writer, so the two branches for a tag must stay inverse to each other. Tags without a branch
 * fall back to UTF-8 strings in both directions. The tag is final and every constant is a static
 * instance, so no mutable state is shared.
 */
package com.quavadex.launcher;

import kotlin.Unit;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.EOFException;
import java.math.BigInteger;
import java.net.ProtocolException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLSocket;

public final class DerType implements ManagedResource, SocketAdapterFactory, ResponseReader, ValueWriter {
    /** Coroutine context key of the dispatcher (the continuation interceptor). */
    public static final ManagedResource INTERCEPTOR_KEY = new ManagedResource() {
        @Override
        public String toString() {
            return "ContinuationInterceptor";
        }
    };
    /** Coroutine context key of the job (the parent of coroutines started in the context). */
    public static final ManagedResource PARENT_KEY = new ManagedResource() {
        @Override
        public String toString() {
            return "Job";
        }
    };

    /**
     * Shared instances, one per tag. ADAPTER_6 and ADAPTER_6_ALT hold the same tag but are
     * separate objects.
     */
    public static final DerType ADAPTER_0 = new DerType(0);
    public static final DerType ADAPTER_1 = new DerType(1);
    public static final DerType ADAPTER_2 = new DerType(2);
    public static final DerType ADAPTER_3 = new DerType(3);
    public static final DerType ADAPTER_4 = new DerType(4);
    public static final DerType ADAPTER_5 = new DerType(5);
    public static final DerType ADAPTER_6 = new DerType(6);
    public static final DerType ADAPTER_6_ALT = new DerType(6);
    public static final DerType ADAPTER_7 = new DerType(7);
    public static final DerType ADAPTER_8 = new DerType(8);
    public static final DerType ADAPTER_9 = new DerType(9);
    public static final DerType ADAPTER_10 = new DerType(10);
    public static final DerType ADAPTER_11 = new DerType(11);
    public static final DerType ADAPTER_13 = new DerType(13);

    /**
     * Selects the branch taken in read and deliver; a value with no matching case is handled as a
     * UTF-8 string.
     */
    public final int tag;

    public DerType(int tag) {
        this.tag = tag;
    }

    /**
     * Builds a TasteProfile in one pass over the (optionally filtered) records, then normalizes
     * the results. Each record gets a signal from its rating, or from its status when it has no
     * rating in 1..10, and the signal decays with the age of the record. The decayed signal feeds
     * per-genre like and dislike totals, language, country and decade scores, and the movie/show
     * mix.
     */
    public static TasteProfile summarize(String sourceDataKey,
                                         List<WatchEntry> records,
                                         MediaType contentFilter,
                                         int nowArgument) {
        // Bit 4 of the mask means no content filter was passed
        MediaType appliedFilter = ((nowArgument & 4) != 0) ? null : contentFilter;
        // One clock read serves as "now" for every decay step and for the profile's timestamps, so
        // all records are aged against the same instant.
        long nowMs = System.currentTimeMillis();

        List<WatchEntry> filtered;
        // A MOVIE filter keeps only movies; any other non-null filter keeps SHOW and MIXED records
        // and drops movies.
        if (appliedFilter != null) {
            filtered = new ArrayList<>();
            for (WatchEntry r : records) {
                if (appliedFilter == MediaType.MOVIE) {
                    if (r.contentType != MediaType.MOVIE) {
                        continue;
                    }
                } else if (r.contentType != MediaType.SHOW && r.contentType != MediaType.MIXED) {
                    continue;
                }
                filtered.add(r);
            }
        } else {
            // With no filter the caller's list is iterated directly, not copied.
            filtered = records;
        }

        // An empty input, including one left empty by the filter, yields a zero-count profile with
        // empty lists and maps, a second timestamp of 0L rather than now, and an even 0.5/0.5
        // movie/show split.
        if (filtered.isEmpty()) {
            return new TasteProfile(sourceDataKey, nowMs, 0L, 1, 0, 0, 0, 0.0,
                    EmptyLists.EMPTY, EmptyLists.EMPTY,
                    java.util.Collections.emptyMap(), java.util.Collections.emptyMap(),
                    java.util.Collections.emptyMap(), java.util.Collections.emptyMap(), 0.0, 0.5, 0.5);
        }

        // LinkedHashMaps keep keys in order of first appearance, which fixes the order of genres
        // before sorting and the order of keys in the returned maps.
        LinkedHashMap<String, GenreStats> genreStatsMap = new LinkedHashMap<>();
        LinkedHashMap<String, Double> languageScores = new LinkedHashMap<>();
        LinkedHashMap<String, Double> countryScores = new LinkedHashMap<>();
        LinkedHashMap<String, Double> decadeScores = new LinkedHashMap<>();

        double movieDecayedSum = 0.0;
        double showDecayedSum = 0.0;
        int movieCount = 0;
        int showCount = 0;
        int ratingCount = 0;
        double ratingSum = 0.0;

        for (WatchEntry record : filtered) {
            switch (record.contentType) {
                case MOVIE:
                    movieCount++;
                    break;
                case SHOW:
                case MIXED: {
                    showCount++;
                    break;
                }
                // Any content type other than MOVIE, SHOW or MIXED goes to
                // Unreachable.unreachable(); if that call returns, the whole method returns null.
                default:
                    Unreachable.unreachable();
                    return null;
            }
            Integer rating = record.personalRating;
            // Only ratings from 1 to 10 count toward the average. A rating of 0 or 11 is ignored
            // here and also falls through to the status-based signal below.
            if (rating != null && rating >= 1 && rating <= 10) {
                ratingCount++;
                ratingSum += rating;
            }
            double baseSignal;
            // Ratings map to a signal curve in which 10 gives 5.0, 5 to 6 give neutral 0.0, and 1
            // to 4 give a strong -4.0.
            if (rating != null && rating == 10) {
                baseSignal = 5.0;
            } else if (rating != null && rating == 9) {
                baseSignal = 4.25;
            } else if (rating != null && rating == 8) {
                baseSignal = 3.25;
            } else if (rating != null && rating == 7) {
                baseSignal = 1.75;
            } else if (rating != null && rating >= 5 && rating <= 6) {
                baseSignal = 0.0;
            } else if (rating != null && rating >= 1 && rating <= 4) {
                baseSignal = -4.0;
            } else {
                // Unrated records use their status. Status 1 gives 0.75, 3 or 4 give 0.25, 5 gives
                // -3.0, and any other status gives 0.5.
                int status = record.status;
                if (status == 1) {
                    baseSignal = 0.75;
                } else if (status == 3 || status == 4) {
                    baseSignal = 0.25;
                } else if (status == 5) {
                    baseSignal = -3.0;
                } else {
                    baseSignal = 0.5;
                }
            }

            // The timestamp comes from ratedAt, then lastWatchedAt, then updatedAt. With none of
            // these it falls back to now, so the record gets no decay.
            Long preferredTs = record.ratedAt;
            if (preferredTs == null) preferredTs = record.lastWatchedAt;
            if (preferredTs == null) preferredTs = record.updatedAt;
            long timestamp = preferredTs != null ? preferredTs : nowMs;

            // The signal halves for every 365 days since the timestamp
            double daysAgo = (nowMs - timestamp) / 86_400_000.0;
            // A timestamp later than now is clamped to zero days, so the decay factor never rises
            // above 1.
            daysAgo = Math.max(0.0, daysAgo);
            double decay = Math.pow(2.0, -daysAgo / 365.0);
            // Ratings of 8 or more never decay below 0.6. Example: a 9 rated 730 days ago has a
            // raw decay of 0.25, which is raised to 0.6, giving 4.25 × 0.6 = 2.55.
            if (rating != null && rating >= 8) {
                decay = Math.max(0.6, decay);
            }
            double decayedSignal = baseSignal * decay;

            // Negative signals are clamped to zero here, so a disliked title lowers neither side
            // of the content mix.
            if (record.contentType == MediaType.MOVIE) {
                movieDecayedSum += Math.max(0.0, decayedSignal);
            } else {
                showDecayedSum += Math.max(0.0, decayedSignal);
            }

            // Each genre of the record adds a count and keeps the latest timestamp. A positive or
            // zero signal adds to score, and a negative signal adds its magnitude to weight. A
            // genre listed twice in one record is counted twice.
            for (String rawGenre : (List<String>) record.genres) {
                String displayName = StringUtils.trim(rawGenre).toString();
                // Blank genre names after trimming are skipped and get no entry.
                if (StringUtils.isBlank(displayName)) continue;
                GenreStats stats = genreStatsMap.get(displayName);
                if (stats == null) {
                    stats = new GenreStats();
                    genreStatsMap.put(displayName, stats);
                }
                stats.count++;
                stats.timestamp = Math.max(stats.timestamp, timestamp);
                if (decayedSignal >= 0) {
                    stats.score += decayedSignal;
                } else {
                    stats.weight += -decayedSignal;
                }
            }

            String language = record.originalLanguage;
            // The language key is trimmed and lower-cased. Every record adds at least 0.1, so even
            // disliked titles give their language a small share.
            if (language != null && !StringUtils.isBlank(language)) {
                String key = StringUtils.trim(language).toString().toLowerCase(Locale.ROOT);
                Double previous = languageScores.get(key);
                languageScores.put(key, Math.max(0.1, decayedSignal) + (previous != null ? previous : 0.0));
            }

            String country = record.productionCountry;
            if (country != null && !StringUtils.isBlank(country)) {
                // Country keys are upper-cased in the same way, and also add at least 0.1 per
                // record.
                String key = StringUtils.trim(country).toString().toUpperCase(Locale.ROOT);
                Double previous = countryScores.get(key);
                countryScores.put(key, Math.max(0.1, decayedSignal) + (previous != null ? previous : 0.0));
            }

            Number year = record.year;
            if (year != null) {
                int yearValue = year.intValue();
                // Only years 1920 to 2040 are bucketed. Integer division floors to the decade,
                // e.g. 1987 → 1980 → key "1980s".
                if (yearValue >= 1920 && yearValue < 2041) {
                    int decadeStart = (yearValue / 10) * 10;
                    String key = decadeStart + "s";
                    Double previous = decadeScores.get(key);
                    decadeScores.put(key, Math.max(0.1, decayedSignal) + (previous != null ? previous : 0.0));
                }
            }
        }

        Double maxScore = null;
        for (GenreStats stats : genreStatsMap.values()) {
            maxScore = maxScore == null ? stats.score : Math.max(maxScore, stats.score);
        }
        // The largest genre score is floored at 1.0, so weak totals are not inflated. A lone genre
        // with score 0.4 normalizes to 0.4, not 1.0.
        double maxScoreNonNull = maxScore != null ? Math.max(maxScore, 1.0) : 1.0;

        Double maxWeight = null;
        for (GenreStats stats : genreStatsMap.values()) {
            maxWeight = maxWeight == null ? stats.weight : Math.max(maxWeight, stats.weight);
        }
        // The same floor of 1.0 applies to the largest dislike weight.
        double maxWeightNonNull = maxWeight != null ? Math.max(maxWeight, 1.0) : 1.0;

        ArrayList<GenrePreference> likes = new ArrayList<>();
        ArrayList<GenrePreference> dislikes = new ArrayList<>();

        for (Map.Entry<String, GenreStats> entry : genreStatsMap.entrySet()) {
            String genre = entry.getKey();
            GenreStats stats = entry.getValue();
            double net = stats.score - stats.weight;
            // A non-negative net is scaled against the top score; a negative net becomes minus its
            // weight scaled against the top weight. Both are capped at magnitude 1.
            double normalizedScore = net >= 0
                    ? Math.min(1.0, stats.score / maxScoreNonNull)
                    : -Math.min(1.0, stats.weight / maxWeightNonNull);
            // Per-genre confidence grows linearly and saturates at five records.
            double confidence = Math.min(1.0, stats.count / 5.0);

            GenrePreference pref = new GenrePreference(genre, stats.score, stats.weight, normalizedScore, stats.count, stats.timestamp, confidence);

            // A genre needs both a normalized value beyond ±0.05 and a strict majority of score or
            // weight to be listed. Genres with a small or exactly balanced net appear in neither
            // list.
            if (normalizedScore > 0.05 && stats.score > stats.weight) {
                likes.add(pref);
            } else if (normalizedScore < -0.05 && stats.weight > stats.score) {
                dislikes.add(pref);
            }
        }

        // Sorting is skipped for lists of 0 or 1 elements; likes and dislikes use different
        // comparators.
        if (likes.size() > 1)
            kotlin.collections.CollectionsKt.sortWith(likes, new SortComparator(11));
        if (dislikes.size() > 1)
            kotlin.collections.CollectionsKt.sortWith(dislikes, new SortComparator(10));

        Double decadeRawMax = null;
        for (Double value : decadeScores.values()) {
            decadeRawMax = decadeRawMax == null ? value : Math.max(decadeRawMax, value);
        }
        // Decades are scaled by their maximum, so the top decade gets 1.0. Languages and
        // countries, by contrast, are scaled by their sum in normalizeMap. The 1e-4 floor only
        // guards against division by zero.
        double decadeRawMaxNonNull = decadeRawMax != null ? Math.max(decadeRawMax, 1.0E-4) : 1.0;
        LinkedHashMap<String, Double> decadeAffinity = new LinkedHashMap<>(CapacityHelper.mapCapacity(decadeScores.size()));
        for (Map.Entry<String, Double> entry : decadeScores.entrySet()) {
            decadeAffinity.put(entry.getKey(), Math.min(1.0, entry.getValue() / decadeRawMaxNonNull));
        }

        // The floor of 1.0 means that when total positive signal is small the ratios need not sum
        // to 1. Example: movies 0.3 and shows 0.2 give ratios 0.3 and 0.2.
        double contentTotal = Math.max(1.0, movieDecayedSum + showDecayedSum);
        double movieRatioVal = movieDecayedSum / contentTotal;
        double showRatioVal = showDecayedSum / contentTotal;
        double avgRatingVal = ratingCount > 0 ? ratingSum / ratingCount : 0.0;
        int totalTitles = movieCount + showCount;
        double volumeScore = Math.min(1.0, totalTitles / 30.0);
        double ratingCoverage = Math.min(1.0, ratingCount / 10.0);
        double genreDiversity = genreStatsMap.size();
        double diversityScore = Math.min(1.0, genreDiversity / 6.0);
        // Volume saturates at 30 titles, rating coverage at 10 ratings, and diversity at 6 genres.
        // Example: 15 titles, 5 ratings and 3 genres give 0.45×0.5 + 0.4×0.5 + 0.15×0.5 = 0.5.
        double confidence = Math.min(1.0, 0.45 * volumeScore + 0.4 * ratingCoverage + 0.15 * diversityScore);

        LinkedHashMap<String, Double> normalizedLanguages = normalizeMap(languageScores);
        LinkedHashMap<String, Double> normalizedCountries = normalizeMap(countryScores);

        // The content mix repeats the two ratios under the keys "movies" and "shows".
        Map<String, Double> contentMix = CapacityHelper.mapOf(new CatalogRowData[]{
                new CatalogRowData("movies", movieRatioVal),
                new CatalogRowData("shows", showRatioVal)
        });

        // Unlike the empty case, both timestamp arguments here are now.
        return new TasteProfile(sourceDataKey, nowMs, nowMs, 1,
                movieCount, showCount, ratingCount, confidence, likes, dislikes,
                normalizedLanguages, normalizedCountries, decadeAffinity, contentMix, avgRatingVal, movieRatioVal, showRatioVal);
    }

    /**
     * Scales each value by the sum of all values, so values that are all non-negative become
     * shares summing to 1. Example: {en: 3, hi: 1} → {en: 0.75, hi: 0.25}. The 1e-4 floor keeps an
     * empty or all-zero map from dividing by zero. Key order is kept.
     */
    public static final LinkedHashMap<String, Double> normalizeMap(LinkedHashMap<String, Double> map) {
        double sum = 0.0;
        for (double v : map.values()) sum += v;
        double safe = Math.max(1.0E-4, sum);
        LinkedHashMap<String, Double> result = new LinkedHashMap<>(CapacityHelper.mapCapacity(map.size()));
        for (Map.Entry<String, Double> entry : map.entrySet()) {
            result.put(entry.getKey(), Math.min(1.0, entry.getValue() / safe));
        }
        return result;
    }

    /**
     * With tunneling, fixed attributes are built and the holder is not read. Otherwise the
     * holder's prepared attributes are returned.
     */
    public static AudioAttributes audioAttributes(AudioAttributesHolder audioAttributes, boolean tunneling) {
        if (tunneling) {
            return new AudioAttributes.Builder()
                    .setContentType(3)
                    .setFlags(16)
                    .setUsage(1)
                    .build();
        }
        return audioAttributes.getAudioAttributes().attributes;
    }

    /**
     * Resolves a zone in a fixed order. A stored timezone ID comes first, then the country code,
     * then known city names, and the last fallback is Asia/Kolkata.
     */
    public static TimeZone timeZoneFromPrefs(SharedPreferences prefs) {
        String rawCity = prefs.getString("geo_city", null);
        String city = rawCity != null ? StringUtils.trim(rawCity).toString() : null;

        boolean manual = prefs.getBoolean("geo_manual", false);
        boolean hasCoords = prefs.contains("geo_lat");
        // With no city, no manual flag and no stored latitude, the location counts as unset and
        // the default zone is returned at once.
        if ((city == null || city.length() == 0) && !manual && !hasCoords) {
            return TimeZone.getTimeZone("Asia/Kolkata");
        }

        String rawTimezone = prefs.getString("geo_timezone", null);
        String timezoneId = rawTimezone != null ? StringUtils.trim(rawTimezone).toString() : null;
        if (timezoneId != null && timezoneId.length() != 0) {
            TimeZone tz = TimeZone.getTimeZone(timezoneId);
            // TimeZone.getTimeZone returns GMT for an unknown ID. An ID that came back as GMT
            // without being GMT or UTC itself is therefore treated as invalid and skipped.
            // Example: "Mars/Base" → GMT → fall through; "Europe/Paris" → returned.
            if (!ObjectUtils.areEqual(tz.getID(), timezoneId) &&
                    ObjectUtils.areEqual(tz.getID(), "GMT") &&
                    !timezoneId.equalsIgnoreCase("GMT") &&
                    !timezoneId.equalsIgnoreCase("UTC")) {
                // fall through
            } else {
                return tz;
            }
        }

        String rawCountry = prefs.getString("geo_country", null);
        // The country is trimmed and upper-cased, so " in " still matches "IN". Codes not listed
        // fall through to city matching.
        String country = rawCountry != null ? StringUtils.trim(rawCountry).toString().toUpperCase(Locale.US) : null;
        if (country != null) {
            switch (country) {
                case "IN":
                    return TimeZone.getTimeZone("Asia/Kolkata");
                case "GB":
                    return TimeZone.getTimeZone("Europe/London");
                case "AE":
                    return TimeZone.getTimeZone("Asia/Dubai");
                case "BD":
                    return TimeZone.getTimeZone("Asia/Dhaka");
                case "PK":
                    return TimeZone.getTimeZone("Asia/Karachi");
                case "LK":
                    return TimeZone.getTimeZone("Asia/Colombo");
                case "JP":
                    return TimeZone.getTimeZone("Asia/Tokyo");
                case "SG":
                    return TimeZone.getTimeZone("Asia/Singapore");
                case "QA":
                    return TimeZone.getTimeZone("Asia/Qatar");
                case "NZ":
                    return TimeZone.getTimeZone("Pacific/Auckland");
            }
        }

        if (city != null) {
            // City matching uses substrings of the lower-cased name, so "New Delhi" matches
            // "delhi". The Indian cities are checked first, so they win over any later match in
            // the same string.
            String normalized = LauncherUtils2.toLowerCaseWithLocale(Locale.ROOT, city, Locale.ROOT);
            if (StringUtils.contains(normalized, "delhi", false)
                    || StringUtils.contains(normalized, "mumbai", false)
                    || StringUtils.contains(normalized, "kolkata", false)
                    || StringUtils.contains(normalized, "bangalore", false)
                    || StringUtils.contains(normalized, "hyderabad", false)
                    || StringUtils.contains(normalized, "chennai", false)
                    || StringUtils.contains(normalized, "patna", false)
                    || StringUtils.contains(normalized, "gaya", false)) {
                return TimeZone.getTimeZone("Asia/Kolkata");
            }
            if (StringUtils.contains(normalized, "london", false)) {
                return TimeZone.getTimeZone("Europe/London");
            }
            if (StringUtils.contains(normalized, "dubai", false)) {
                return TimeZone.getTimeZone("Asia/Dubai");
            }
            if (StringUtils.contains(normalized, "new york", false)) {
                return TimeZone.getTimeZone("America/New_York");
            }
            if (StringUtils.contains(normalized, "tokyo", false)) {
                return TimeZone.getTimeZone("Asia/Tokyo");
            }
        }

        return TimeZone.getTimeZone("Asia/Kolkata");
    }

    /**
     * Maps an encoding value to a fixed byte count. Value 6 leaves the switch and gets the same
     * 768000 as 18, and any value not listed throws IllegalArgumentException.
     */
    public static int bufferSizeFor(int encoding) {
        switch (encoding) {
            case 5:
                return 80000;
            case 6:
                break;
            case 7:
                return 192000;
            case 8:
                return 2250000;
            case 9:
                return 40000;
            case 10:
                return 100000;
            case 11:
                return 16000;
            case 12:
                return 7000;
            case 14:
                return 3062500;
            case 15:
                return 8000;
            case 16:
                return 256000;
            case 17:
                return 336000;
            case 18:
                return 768000;
            case 20:
                return 63750;
            case 30:
                return 2250000;
            default:
                throw new IllegalArgumentException();
        }
        return 768000;
    }

    /**
     * Listed zone IDs get fixed abbreviations; London and Auckland switch on daylight time at the
     * given date. Note that "BST" is returned both for Asia/Dhaka and for London in summer.
     */
    public static String timeZoneAbbreviation(TimeZone tz, Date date) {
        String id = tz.getID();
        if (id != null) {
            switch (id) {
                case "Asia/Kolkata":
                case "Asia/Calcutta":
                case "Asia/Colombo":
                    return "IST";
                case "Asia/Tokyo":
                    return "JST";
                case "Europe/London":
                    return tz.inDaylightTime(date) ? "BST" : "GMT";
                case "Asia/Dubai":
                    return "GST";
                case "Asia/Karachi":
                    return "PKT";
                case "Asia/Dhaka":
                    return "BST";
                case "Asia/Singapore":
                    return "SGT";
                case "Pacific/Auckland":
                    return tz.inDaylightTime(date) ? "NZDT" : "NZST";
            }
        }
        // Other zones use the short US-locale display name for the date's daylight state. An empty
        // name, or one starting with a +05:30 offset, becomes "IST".
        String abbr = tz.getDisplayName(tz.inDaylightTime(date), TimeZone.SHORT, Locale.US);
        if (abbr == null || abbr.length() == 0 || StringExt.startsWith(abbr, "GMT+05:30", false) || StringExt.startsWith(abbr, "UTC+05:30", false)) {
            return "IST";
        }
        return abbr;
    }

    @Override
    public boolean isConscryptSocket(SSLSocket socket) {
        // The check is a prefix match on the runtime class name only, not on any superclass.
        return StringExt.startsWith(socket.getClass().getName(), "com.google.android.gms.org.conscrypt.", false);
    }

    /**
     * Walks from the socket's own class up through its superclasses. The first class whose simple
     * name is OpenSSLSocketImpl is wrapped; reaching the top of the chain without a match throws
     * AssertionError.
     */
    @Override
    public SocketAdapter openSocketAdapter(SSLSocket socket) throws NoSuchMethodException {
        Class<?> startClass = socket.getClass();
        Class<?> current = startClass;
        while (true) {
            if (current.getSimpleName().equals("OpenSSLSocketImpl")) {
                return new OpenSslSocketAdapter(current);
            }
            current = current.getSuperclass();
            if (current == null) {
                throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + startClass);
            }
        }
    }

    /**
     * Accepts the same five MIME types that isMetadataMime reports, so the two lists must change
     * together. A null or unlisted type goes to throwIllegalArgument, and null is returned only if
     * that call returns.
     */
    public ObjectUtils decoderFor(TrackFormat format) {
        String mimeType = format.sampleMimeType;
        if (mimeType != null) {
            switch (mimeType) {
                case "application/id3":
                    return new Id3MetadataDecoder(null);
                case "application/x-emsg":
                    // Both binary cases use one decoder class; the constructor argument tells them
                    // apart.
                    return new BinaryMetadataDecoder(1);
                case "application/x-scte35":
                    return new SpliceMetadataDecoder();
                case "application/x-icy":
                    return new IcyMetadataDecoder();
                case "application/vnd.dvb.ait":
                    return new BinaryMetadataDecoder(0);
            }
        }
        MultiModeHandler.throwIllegalArgument(LauncherUtils2.concatWithBuilder("Attempted to create decoder for unsupported MIME type: ", mimeType));
        return null;
    }

    /**
     * Below SDK 23 the AudioTrack constructor is used; from 23 the builder takes the same
     * attributes, format, buffer size and session. Offload is set only from SDK 29, where
     * PlatformCompat2 applies flagB.
     */
    public AudioTrack createAudioTrack(SettingsSnapshot settings, AudioAttributesHolder audioAttrsHolder, int sessionId) {
        boolean useFixed = settings.flagA;
        int sampleRate = settings.startIndex;
        int channelCountIndex = settings.length;
        int encodingIndex = settings.endIndex;
        int sdkInt = Util3.sdkInt;
        if (sdkInt < 23) {
            return new AudioTrack(
                    audioAttributes(audioAttrsHolder, useFixed),
                    Util3.audioFormatOf(encodingIndex, channelCountIndex, sampleRate),
                    settings.total,
                    1,
                    sessionId);
        }
        AudioFormat builderFormat = Util3.audioFormatOf(encodingIndex, channelCountIndex, sampleRate);
        AudioAttributes audioAttrs = audioAttributes(audioAttrsHolder, useFixed);
        AudioTrack.Builder builder = new AudioTrack.Builder()
                .setAudioAttributes(audioAttrs)
                .setAudioFormat(builderFormat)
                .setTransferMode(1)
                .setBufferSizeInBytes(settings.total)
                .setSessionId(sessionId);
        if (sdkInt >= 29) {
            PlatformCompat2.setOffloadEnabled(builder, settings.flagB);
        }
        return builder.build();
    }

    @Override
    public Object read(DerInput reader) throws EOFException, ProtocolException {
        switch (tag) {
            case 15: {
                ByteInput source = reader.source;
                // A length of -1 or a constructed form is rejected. The first content byte is read
                // as an unsigned count of unused bits.
                if (reader.length() == -1 || reader.constructed) {
                    throw new ProtocolException("constructed bit strings not supported for DER");
                }
                if (reader.length() < 1) {
                    throw new ProtocolException("malformed bit string");
                }
                int bitsCount = source.readByte() & 0xFF;
                Base64Source invoke = source.readByteString(reader.length());
                return new BitString(invoke, bitsCount);
            }
            case 16: {
                // Exactly one content byte is allowed; any non-zero byte reads as true.
                if (reader.length() != 1) {
                    throw new ProtocolException("unexpected length: " + reader.length() + " at " + reader);
                }
                ByteInput src16 = reader.source;
                int bVal = src16.readByte() & 0xFF;
                return bVal != 0;
            }
            case 17: {
                // Parsed in GMT as four-digit-year time ending in Z. Returns epoch milliseconds as
                // a boxed Long.
                String s17 = reader.readUtf8Value();
                TimeZone tz17 = TimeZone.getTimeZone("GMT");
                SimpleDateFormat sdf17 = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
                sdf17.setTimeZone(tz17);
                try {
                    return sdf17.parse(s17).getTime();
                } catch (ParseException pe17) {
                    throw new ProtocolException("Failed to parse GeneralizedTime " + s17);
                }
            }
            case 18: {
                return reader.readUtf8Value();
            }
            case 19: {
                // Zero-length content is rejected. The bytes become a BigInteger read as
                // big-endian two's complement.
                if (reader.length() == 0) {
                    throw new ProtocolException("unexpected length: " + reader.length() + " at " + reader);
                }
                ByteInput src19 = reader.source;
                long len19 = reader.length();
                src19.require(len19);
                byte[] bytes19 = src19.buffer.readByteArray(len19);
                return new BigInteger(bytes19);
            }
            case 20: {
                ByteInput src20 = reader.source;
                long len20 = reader.length();
                // Only 1 to 8 bytes fit in a long.
                if (1 > len20 || len20 >= 9) {
                    throw new ProtocolException("unexpected length: " + reader.length() + " at " + reader);
                }
                // The first byte keeps its sign, the rest are unsigned
                long result = src20.readByte();
                // Each further byte shifts the running value left by 8 bits. Example: bytes FF 01
                // → -1 × 256 + 1 = -255.
                while (reader.byteCount() < reader.limit) {
                    result = result << 8;
                    result += (long) (src20.readByte() & 0xFF);
                }
                return result;
            }
            case 21: {
                // This tag carries no content, and the value is always null.
                return null;
            }
            case 22: {
                Buffer2 buffer22 = new Buffer2();
                // The first value packs the first two arcs of the identifier
                long oid = reader.readVariableLong();
                // The first value picks the top arc: below 40 gives 0, below 80 gives 1, and
                // anything larger gives 2 with the remainder as the second arc. Example: 42 →
                // "1.2", 85 → "2.5". Each later value is appended after byte 46 ('.').
                if (0 <= oid && oid < 40) {
                    buffer22.writeDecimalLong(0L);
                    buffer22.writeByte(46);
                    buffer22.writeDecimalLong(oid - 0);
                } else if (40 <= oid && oid < 80) {
                    buffer22.writeDecimalLong(1L);
                    buffer22.writeByte(46);
                    buffer22.writeDecimalLong(oid - 40);
                } else {
                    buffer22.writeDecimalLong(2L);
                    buffer22.writeByte(46);
                    buffer22.writeDecimalLong(oid - 80);
                }
                while (reader.byteCount() < reader.limit) {
                    buffer22.writeByte(46);
                    buffer22.writeDecimalLong(reader.readVariableLong());
                }
                return buffer22.readUtf8();
            }
            case 23: {
                ByteInput src23 = reader.source;
                // Only the primitive form is accepted; the content is returned as one byte string.
                if (reader.length() == -1 || reader.constructed) {
                    throw new ProtocolException("constructed octet strings not supported for DER");
                }
                return src23.readByteString(reader.length());
            }
            case 24: {
                return reader.readUtf8Value();
            }
            case 25: {
                String s25 = reader.readUtf8Value();
                TimeZone tz25 = TimeZone.getTimeZone("GMT");
                // Two-digit years are resolved against the fixed pivot date set below, so encoding
                // and decoding must use the same pivot.
                SimpleDateFormat sdf25 = new SimpleDateFormat("yyMMddHHmmss'Z'");
                sdf25.setTimeZone(tz25);
                sdf25.set2DigitYearStart(new Date(-631152000000L));
                try {
                    return sdf25.parse(s25).getTime();
                } catch (ParseException pe25) {
                    throw new ProtocolException("Failed to parse UTCTime " + s25);
                }
            }
            default: {
                return reader.readUtf8Value();
            }
        }
    }

    /**
     * Lists the same MIME types that decoderFor handles; a null type returns false.
     */
    public boolean isMetadataMime(TrackFormat format) {
        String mimeType = format.sampleMimeType;
        return "application/id3".equals(mimeType) || "application/x-emsg".equals(mimeType) || "application/x-scte35".equals(mimeType) || "application/x-icy".equals(mimeType) || "application/vnd.dvb.ait".equals(mimeType);
    }

    @Override
    public void deliver(writer writer, Object key) {
        Object value = key;
        switch (tag) {
            case 15: {
                BitString bitString = (BitString) value;
                // Writes the unused-bit count first, then the bit bytes, the same layout read
                // expects.
                Buffer2 sink15 = writer.sink();
                sink15.writeByte(bitString.unusedBitsCount);
                sink15.writeByteString(bitString.byteString);
                return;
            }
            case 16: {
                boolean boolValue = (boolean) value;
                // True is written as 0xFF and false as 0.
                writer.sink().writeByte(boolValue ? 0xFF : 0);
                return;
            }
            case 17: {
                // Formats epoch milliseconds in GMT with the same pattern read parses.
                long num17 = ((Number) value).longValue();
                TimeZone tz17 = TimeZone.getTimeZone("GMT");
                SimpleDateFormat sdf17 = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
                sdf17.setTimeZone(tz17);
                String formatted = sdf17.format(Long.valueOf(num17));
                writer.sink().writeUtf8(formatted);
                return;
            }
            case 18: {
                String str18 = (String) value;
                writer.sink().writeUtf8(str18);
                return;
            }
            case 19: {
                BigInteger big = (BigInteger) value;
                Buffer2 sink19 = writer.sink();
                // toByteArray gives the minimal big-endian two's-complement form, which read turns
                // back into an equal BigInteger.
                byte[] bytes = big.toByteArray();
                sink19.write(bytes);
                return;
            }
            case 20: {
                long longValue = ((Number) value).longValue();
                long j20 = longValue;
                Buffer2 sink20 = writer.sink();
                int nlz;
                if (j20 < 0) {
                    // For negatives, counting leading zeros of the complement finds where the
                    // leading sign bits end. numBits then adds one sign bit. Example: 127 → 8 bits
                    // → 1 byte; 128 → 9 bits → 2 bytes (00 80); -1 → 1 bit → 1 byte (FF).
                    nlz = Long.numberOfLeadingZeros(~j20);
                } else {
                    nlz = Long.numberOfLeadingZeros(j20);
                }
                int numBits = 64 + 1 - nlz;
                int byteCount = (numBits + 7) / 8;
                int start = (byteCount - 1) * 8;
                int end = 0;
                int step = -8;
                // Bytes are written most significant first, shifting down by 8 from start to the
                // last element of the progression.
                int progression = DeviceUtils.lastProgressionElement(start, end, step);
                if (start >= progression) {
                    while (true) {
                        int shift = start;
                        sink20.writeByte((int) (j20 >> shift));
                        if (start == progression) break;
                        start += step;
                    }
                }
                return;
            }
            case 21: {
                // Nothing is written; the cast only checks that the value is Unit.
                Unit unit21 = (Unit) value;
                return;
            }
            case 22: {
                String str22 = (String) value;
                Buffer2 source22 = new Buffer2();
                source22.writeUtf8(str22);
                // The dotted string is parsed back into arcs. The first two arcs are merged as
                // first × 40 + second, e.g. "1.2.840" → 42, then 840.
                long v22 = source22.readDecimalLong();
                if (source22.readByte() == 46) {
                    // The first two arcs are written as one value
                    writer.writeVariableLong(v22 * 40 + source22.readDecimalLong());
                    while (!source22.exhausted()) {
                        // Every later arc must be preceded by a '.' separator, or the input is
                        // rejected.
                        if (source22.readByte() != 46) {
                            MultiModeHandler.throwIllegalArgument("Failed requirement.");
                            return;
                        }
                        writer.writeVariableLong(source22.readDecimalLong());
                    }
                    return;
                }
                MultiModeHandler.throwIllegalArgument("Failed requirement.");
                return;
            }
            case 23: {
                Base64Source data23 = (Base64Source) value;
                writer.sink().writeByteString(data23);
                return;
            }
            case 24: {
                String str24 = (String) value;
                writer.sink().writeUtf8(str24);
                return;
            }
            case 25: {
                long num25 = ((Number) value).longValue();
                TimeZone tz25 = TimeZone.getTimeZone("GMT");
                // Uses the same two-digit-year pattern and pivot as read, so a round trip gives
                // back the same instant.
                SimpleDateFormat sdf25 = new SimpleDateFormat("yyMMddHHmmss'Z'");
                sdf25.setTimeZone(tz25);
                sdf25.set2DigitYearStart(new Date(-631152000000L));
                String formatted25 = sdf25.format(Long.valueOf(num25));
                writer.sink().writeUtf8(formatted25);
                return;
            }
            default: {
                // The fallback casts to String, matching read's fallback to a UTF-8 string.
                String fallback = (String) value;
                writer.sink().writeUtf8(fallback);
                return;
            }
        }
    }

}
