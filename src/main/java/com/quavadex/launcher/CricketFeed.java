/*
 * Turns a cricket live-score web API into ranked match rows for a launcher: it keeps fixtures
 * relevant to the device's country, then gives each one a status line, scorelines and a kickoff
 * time. refresh works from a daily call budget and cache timestamps kept in the "cricket"
 * preferences. When those allow a call, it queues a TransferTask on a one-thread executor.
 * getMatches rebuilds matches from matches.json through parseMatches, then rewrites Test
 * scorelines from innings.json through updateScoreSummary. fetchInnings and resolveMatchTypes make
 * capped per-match match_info calls; both add to the shared "hits" counter, which
 * isDailyLimitReached compares against 92.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No match data is held in fields: it lives in the two preference files and under dataDir, and
 * refreshing is the only in-memory flag.
 */
public final class CricketFeed {

    /** Status words that mean play is paused or held up. */
    public static final Pattern DELAY_PATTERN = Pattern.compile("\\b(stumps|lunch|tea|dinner|rain|wet outfield|bad light|delay|delayed|play stopped|no play|suspended)\\b", Pattern.CASE_INSENSITIVE);
    /**
     * Lowercase team names, in both long and short forms such as "uae" and "usa"; parseMatches
     * compares them with normalizeTeamName output when it admits women's internationals.
     */
    public static final HashSet<String> ALL_TEAMS;
    /** Full-member nations. */
    public static final HashSet<String> FULL_MEMBER_TEAMS;
    /** Series name fragments that exclude a fixture. */
    public static final String[] EXCLUDED_SERIES;
    /**
     * Current and former franchise names, compared with a fixture side's full lowercased name, so
     * a side is only recognised here by an exact match.
     */
    public static final HashSet<String> IPL_TEAMS;
    /**
     * Keyed by uppercase two-letter country code; LinkedHashMap keeps the insertion order of the
     * entries below.
     */
    public static final LinkedHashMap<String, String[]> LEAGUES_BY_COUNTRY;
    /**
     * Maps a country code to the lowercase team name that parseMatches looks for in either side to
     * set involvesCountry; "GB" maps to "england".
     */
    public static final LinkedHashMap<String, String> COUNTRY_NAMES;

    /**
     * Set by refresh just before it queues the background task; while it is true, refresh returns
     * without doing anything.
     */
    public boolean refreshing;
    /**
     * The "cricket" folder under the app's external files directory holds matches.json,
     * innings.json and match_types.json. Its parent folder holds region.txt and cricket_key.txt.
     */
    public final File dataDir;
    public final SharedPreferences cricketPrefs;
    /**
     * Read for "geo_country" and passed to DerType when choosing the time zone for dates and clock
     * times.
     */
    public final SharedPreferences homePrefs;
    /**
     * A single worker thread, so queued transfer tasks run one after another and never overlap.
     */
    public final ExecutorService executor;
    public final Handler mainHandler;

    static {
        String[] allTeams = {
            "india", "australia", "england", "south africa", "new zealand", "pakistan",
            "sri lanka", "bangladesh", "west indies", "afghanistan", "ireland", "zimbabwe",
            "netherlands", "scotland", "nepal", "oman", "united arab emirates", "uae",
            "united states of america", "usa", "namibia", "canada", "hong kong",
            "papua new guinea", "kenya", "uganda", "italy", "jersey"
        };
        // The loop bound must equal the array length. A longer array would leave names out of the
        // set, and a shorter one would throw during class initialisation.
        HashSet<String> allSet = new HashSet<>(CollectionUtils.mapCapacity(28));
        for (int index = 0; index < 28; index++) allSet.add(allTeams[index]);
        ALL_TEAMS = allSet;
        String[] fullMembers = {
            "india", "australia", "england", "south africa", "new zealand", "pakistan", "sri lanka",
            "bangladesh", "west indies", "afghanistan", "ireland", "zimbabwe"
        };
        // The bound 12 is tied to the fullMembers array length in the same way.
        HashSet<String> fullMemberSet = new HashSet<>(CollectionUtils.mapCapacity(12));
        for (int index = 0; index < 12; index++) fullMemberSet.add(fullMembers[index]);
        FULL_MEMBER_TEAMS = fullMemberSet;
        EXCLUDED_SERIES = new String[] {
            "sixes", "hong kong sixes",
            "legends", "masters", "veterans", "road safety",
            "wcl", "t10", "max60", "exhibition", "charity", "celebrity"
        };
        String[] iplTeams = {
            "chennai super kings", "mumbai indians", "royal challengers bangalore",
            "royal challengers bengaluru", "kolkata knight riders", "delhi capitals",
            "rajasthan royals", "punjab kings", "sunrisers hyderabad", "gujarat titans",
            "lucknow super giants", "kings xi punjab", "delhi daredevils",
            "deccan chargers", "rising pune supergiant", "gujarat lions"
        };
        // The bound 16 is tied to the iplTeams array length.
        HashSet<String> iplSet = new HashSet<>(CollectionUtils.mapCapacity(16));
        for (int index = 0; index < 16; index++) iplSet.add(iplTeams[index]);
        IPL_TEAMS = iplSet;
        LEAGUES_BY_COUNTRY = new LinkedHashMap<>();
        COUNTRY_NAMES = new LinkedHashMap<>();
        LEAGUES_BY_COUNTRY.put("IN", new String[] {
            "indian premier league", "ipl", "women's premier league",
            "ranji trophy", "syed mushtaq ali", "vijay hazare",
            "duleep trophy", "irani cup", "irani trophy", "deodhar trophy",
            "cooch behar", "cos nayudu", "ck nayudu"
        });
        LEAGUES_BY_COUNTRY.put("AU", new String[] { "big bash", "sheffield shield", "marsh cup", "one-day cup" });
        LEAGUES_BY_COUNTRY.put("GB", new String[] { "county championship", "the hundred", "vitality blast", "t20 blast", "one-day cup" });
        LEAGUES_BY_COUNTRY.put("NZ", new String[] { "super smash", "plunket shield", "ford trophy" });
        LEAGUES_BY_COUNTRY.put("ZA", new String[] { "sa20", "csa t20", "4-day series", "one-day cup" });
        LEAGUES_BY_COUNTRY.put("PK", new String[] { "pakistan super league", "psl", "quaid-e-azam", "national t20" });
        LEAGUES_BY_COUNTRY.put("LK", new String[] { "lanka premier league" });
        LEAGUES_BY_COUNTRY.put("BD", new String[] { "bangladesh premier league", "bpl" });
        LEAGUES_BY_COUNTRY.put("AE", new String[] { "ilt20", "international league t20" });
        LEAGUES_BY_COUNTRY.put("US", new String[] { "major league cricket" });
        String[][] names = {
            { "IN", "india" }, { "AU", "australia" }, { "GB", "england" },
            { "NZ", "new zealand" }, { "ZA", "south africa" }, { "PK", "pakistan" },
            { "LK", "sri lanka" }, { "BD", "bangladesh" }, { "AF", "afghanistan" },
            { "IE", "ireland" }, { "ZW", "zimbabwe" }, { "NL", "netherlands" },
            { "NP", "nepal" }, { "OM", "oman" }, { "AE", "united arab emirates" },
            { "US", "united states of america" }, { "CA", "canada" }, { "NA", "namibia" },
            { "HK", "hong kong" }, { "KE", "kenya" }, { "UG", "uganda" }
        };
        // The bound 21 is tied to the names array length; every pair is {code, lowercase name}.
        for (int index = 0; index < 21; index++) {
            String[] pair = names[index];
            COUNTRY_NAMES.put(pair[0], pair[1]);
        }
        /* The West Indies nations play as one team; map them all to it. */
        String[] westIndies = { "JM", "TT", "BB", "GY", "AG", "LC", "VC", "GD", "KN", "DM" };
        for (int index = 0; index < 10; index++) {
            String country = westIndies[index];
            COUNTRY_NAMES.put(country, "west indies");
            // Each Caribbean code gets its own array holding the same three regional competitions.
            LEAGUES_BY_COUNTRY.put(country, new String[] { "caribbean premier league", "cpl", "super50" });
        }
    }

    public CricketFeed(Context context) {
        // Files and preferences are resolved from the application context, not from the context
        // passed in.
        Context app = context.getApplicationContext();
        dataDir = new File(app.getExternalFilesDir(null), "cricket");
        cricketPrefs = app.getSharedPreferences("cricket", Context.MODE_PRIVATE);
        homePrefs = app.getSharedPreferences("home", Context.MODE_PRIVATE);
        // The NamedThreadFactory argument is passed through as is; all background work goes
        // through this executor.
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(2));
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** Rebuilds a Test's scorelines and status line from cached innings data. */
    public static void updateScoreSummary(CricketMatch match, JSONObject innings) {
        // The cache holds entries only for match ids it has fetched, and only Tests are rewritten.
        // A match with no entry keeps the scorelines and status that parseMatches gave it.
        JSONObject matchJson = innings.optJSONObject(match.matchId);
        if (matchJson == null || !match.test) return;
        JSONArray scores = matchJson.optJSONArray("score");
        if (scores == null || scores.length() == 0) return;
        ArrayList<InningsEntry> rows = new ArrayList<>();
        String previousTeam = null;
        for (int index = 0, length = scores.length(); index < length; index++) {
            JSONObject row = scores.optJSONObject(index);
            if (row == null) continue;
            InningsEntry entry = new InningsEntry();
            entry.team = "";
            entry.overs = "";
            // The label is lowercased, and everything from the first whitespace-preceded "inning"
            // onward is dropped, so "India Inning 1" becomes "india".
            String raw = row.optString("inning", "");
            String lowered = TextHelper.lowercase(Locale.ROOT, raw, Locale.ROOT);
            String team = StringUtils.trim(Pattern.compile("\\s+inning.*").matcher(lowered).replaceAll("")).toString();
            /* "a,b" names both sides; take the one that differs from the previous innings. */
            if (StringUtils.containsText(team, ",", false)) {
                String[] parts = (String[]) StringUtils.split(team, new String[] { "," }).toArray(new String[0]);
                // For "india,england", the part that equals the previous innings' team is skipped.
                // After an "india" innings this yields "england"; otherwise it yields the first
                // part. The chosen name becomes the reference for the next row.
                previousTeam = StringUtils.trim(ObjectUtils.equal(StringUtils.trim(parts[0]).toString(), previousTeam) ? parts[1] : parts[0]).toString();
            } else {
                previousTeam = team;
            }
            entry.team = previousTeam;
            entry.runs = row.optInt("r");
            entry.wickets = row.optInt("w");
            entry.overs = row.optString("o");
            // Whole overs lose their ".0", so "18.0" becomes "18" but "18.3" stays.
            if (entry.overs.endsWith(".0")) entry.overs = entry.overs.substring(0, entry.overs.length() - 2);
            // Starts as "all out" only. The loops further down mark earlier innings and the
            // innings of a finished match as completed.
            entry.completed = entry.wickets >= 10;
            rows.add(entry);
        }
        /* If the last innings' team contradicts the lead/trail line, try the other side. */
        if (!rows.isEmpty()) {
            // Both keys are lowercased so they compare with the lowercased innings labels.
            String rowTeam1 = TextHelper.lowercase(Locale.ROOT, match.team1Key, Locale.ROOT);
            String rowTeam2 = match.team2Key.toLowerCase(Locale.ROOT);
            InningsEntry last = (InningsEntry) ListUtils.last(rows);
            if (last.team.equals(rowTeam1) || last.team.equals(rowTeam2)) {
                String alternate = last.team.equals(rowTeam1) ? rowTeam2 : rowTeam1;
                // If the status sentence disagrees with the totals, the last innings is reassigned
                // to the other side. The reassignment is kept only when it makes the sentence
                // agree; otherwise the original team is restored.
                if (!matchesTargetPattern(rows, match.statusText, rowTeam1, rowTeam2)) {
                    String original = last.team;
                    last.team = alternate;
                    if (!matchesTargetPattern(rows, match.statusText, rowTeam1, rowTeam2)) last.team = original;
                }
            }
        }
        /* Only the tail innings can still be in progress. */
        int priorInnings = rows.size() - 1;
        // With n innings, the first n−1 are closed. The tail stays open unless it is all out or
        // the match is finished, and open innings show overs instead of a declaration mark.
        for (int index = 0; index < priorInnings; index++) rows.get(index).completed = true;
        if (match.finished && !rows.isEmpty()) rows.get(rows.size() - 1).completed = true;
        // These counts of each side's innings are passed to buildInningsSummary for the opposite
        // side, as its previousWickets argument.
        int team1InningsCount = 0; for (InningsEntry row : rows) if (row.team.equals(match.team1Key.toLowerCase(Locale.ROOT))) team1InningsCount++;
        int team2InningsCount = 0; for (InningsEntry row : rows) if (row.team.equals(match.team2Key.toLowerCase(Locale.ROOT))) team2InningsCount++;
        // The current score strings are passed as the fallback, so a side with no innings rows
        // keeps the feed's text.
        match.score1 = buildInningsSummary(rows, TextHelper.lowercase(Locale.ROOT, match.team1Key, Locale.ROOT), match.score1, match.test, match.live, team2InningsCount);
        match.score2 = buildInningsSummary(rows, match.team2Key.toLowerCase(Locale.ROOT), match.score2, match.test, match.live, team1InningsCount);
        // After three innings, the side with a single innings is the one chasing. Example: team1
        // has 300, team2 has 250 and 200; key1Count is 1, so the chase is 450−300+1 = 151 and the
        // line reads "... need 151 to win".
        if (match.live && rows.size() == 3) {
            String key1 = match.team1Key.toLowerCase(Locale.ROOT), key2 = match.team2Key.toLowerCase(Locale.ROOT);
            int runs1 = 0, runs2 = 0;

            for (InningsEntry row : rows) { if (row.team.equals(key1) || StringExt.matchesPhrase(key1, row.team, false)) runs1 += row.runs; else if (row.team.equals(key2) || StringExt.matchesPhrase(key2, row.team, false)) runs2 += row.runs; }
            int key1Count = 0; for (InningsEntry row : rows) if (row.team.equals(key1) || StringExt.matchesPhrase(key1, row.team, false)) key1Count++;
            String chasing = key1Count == 1 ? match.team1 : match.team2;
            // The status line uses match.team1 and match.team2, which hold the short codes set in
            // parseMatches, not the full names.
            int chase = ObjectUtils.equal(chasing, match.team1) ? runs2 - runs1 + 1 : runs1 - runs2 + 1;
            // A zero or negative chase leaves the existing status line alone.
            if (chase > 0) {
                int day = match.dayNumber;
                match.statusText = (day > 0 ? TextHelper.wrap(day, "Day ", " \u00b7 ") : "") + chasing + " need " + chase + " to win";
            }
        }

        /* At stumps, state the lead or deficit unless the feed already does. */
        if (match.stumps && !rows.isEmpty()) {
            String statusLower = TextHelper.lowercase(Locale.ROOT, match.statusText, Locale.ROOT);
            if (!StringUtils.containsText(statusLower, "trail", false) && !StringUtils.containsText(statusLower, "lead", false)) {
                String key1 = match.team1Key.toLowerCase(Locale.ROOT), key2 = match.team2Key.toLowerCase(Locale.ROOT);
                int runs1 = 0, runs2 = 0;

                for (InningsEntry row : rows) { if (row.team.equals(key1) || StringExt.matchesPhrase(key1, row.team, false)) runs1 += row.runs; else if (row.team.equals(key2) || StringExt.matchesPhrase(key2, row.team, false)) runs2 += row.runs; }
                String lastTeam = ((InningsEntry) ListUtils.last(rows)).team;
                boolean lastIsTeam2 = lastTeam.equals(key2) || StringExt.matchesPhrase(key2, lastTeam, false);
                // The lead is measured from the side that batted last. Example: team1 has 400 and
                // team2 is on 250 in the last innings, so delta is −150 and the line reads "team2
                // trail by 150 runs".
                int delta = lastIsTeam2 ? runs2 - runs1 : runs1 - runs2;
                String leader = lastIsTeam2 ? match.team2 : match.team1;
                String detail = delta < 0 ? (leader + " trail by " + -delta + " runs") : (delta > 0 ? (leader + " lead by " + delta + " runs") : "Scores level");
                int day = match.dayNumber;
                // Without a day number the prefix falls back to "STUMPS"; a resume time, when
                // known, is appended after a middle dot.
                String prefix = day > 0 ? TextHelper.wrap(day, "Day ", ": Stumps") : "STUMPS";
                String resumesAt = match.resumesAt;
                match.statusText = prefix + " - " + detail
                        + (resumesAt != null && resumesAt.length() != 0 ? TextHelper.concat(" \u00b7 Resumes at ", match.resumesAt) : "");
            }
        }
    }

    /** Team name without a women's or under-19 suffix, lowercased. */
    public static String normalizeTeamName(String name) {
        // Example: " India Women " becomes "india". Only a trailing " women" is removed, then
        // trailing " u19" or " under-19".
        String cleaned = StringUtils.trim(name.toLowerCase(Locale.ROOT)).toString();

        if (cleaned.endsWith(" women")) cleaned = StringUtils.trim(cleaned.substring(0, cleaned.length() - 6)).toString();
        if (!cleaned.endsWith(" u19") && !cleaned.endsWith(" under-19")) return cleaned;

        // The age suffix is cut at the space that StringUtils.lastIndexOfChar locates, and the
        // remainder is trimmed.
        return StringUtils.trim(cleaned.substring(0, StringUtils.lastIndexOfChar(cleaned, ' ', 0, 6))).toString();
    }

    /** Checks a lead/trail/need status sentence against the innings totals.
     *  Returns false only when the sentence names a side and the totals contradict it. */
    public static boolean matchesTargetPattern(ArrayList<InningsEntry> rows, String statusText, String team1Key, String team2Key) {
        // The first alternative matches "x lead by n run", "x trails by n run" and "x need by n
        // run" (groups 1–3). The second matches "x need n run" (groups 4–6). Only the first match
        // in the lowercased status is checked.
        Pattern pattern = Pattern.compile("(.+?) (trail|lead|need)s? by (\\d+) run|(.+?) (need) (\\d+) run");
        Matcher matcher = pattern.matcher(statusText.toLowerCase(Locale.ROOT));
        if (matcher.find()) {
            String rawTeam = matcher.group(1);
            String verb = "";
            if (rawTeam == null) {
                rawTeam = matcher.group(4);
                if (rawTeam == null) rawTeam = "";
            }
            // Everything up to the last colon, hyphen or en dash is removed, so "day 3: stumps -
            // india" leaves "india".
            String team = StringUtils.trim(Pattern.compile(".*[:\\-\u2013] *").matcher(rawTeam).replaceAll("")).toString();
            String verbGroup = matcher.group(2);
            if (verbGroup != null || (verbGroup = matcher.group(5)) != null) verb = verbGroup;
            String amountText = matcher.group(3);
            if (amountText == null) {
                amountText = matcher.group(6);
                if (amountText == null) amountText = "0";
            }
            Integer parsedInteger = IntParser.toIntOrNull(amountText);
            int amount = parsedInteger != null ? parsedInteger : 0;
            String namedTeam;
            // If the sentence names neither key, exactly or as a phrase, nothing can be checked
            // and the method returns true.
            if (!ObjectUtils.equal(team, team1Key) && !StringExt.matchesPhrase(team1Key, team, false)) {
                if (!team.equals(team2Key) && !StringExt.matchesPhrase(team2Key, team, false)) return true;
                namedTeam = team2Key;
            } else {
                namedTeam = team1Key;
            }
            // Only rows whose team equals a key exactly are summed here, unlike the phrase
            // matching used when the named side was picked.
            String otherTeam = namedTeam.equals(team1Key) ? team2Key : team1Key;
            int namedRuns = 0, otherRuns = 0;
            for (InningsEntry row : rows) {
                if (row.team.equals(namedTeam)) {
                    namedRuns += row.runs;
                    continue;
                }
                if (row.team.equals(otherTeam)) otherRuns += row.runs;
            }
            // Example with named side 300 and other side 250: "lead by 50" holds because 300 =
            // 250+50. "Trail" needs named+n = other. "Need n" needs named+n = other+1, so a side
            // on 250 against 300 needs 51.
            if (verb.equals("trail") ? namedRuns + amount != otherRuns
                    : verb.equals("lead") ? namedRuns != otherRuns + amount : namedRuns + amount != otherRuns + 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Performs a GET with a 7 s connect and 8 s read timeout. A non-200 reply, or a body whose
     * "status" is not "success" in any case, raises IOException. The connection is disconnected in
     * every path.
     */
    public static JSONObject fetchJson(String address) throws IOException, JSONException {
        URLConnection opened = new URL(address).openConnection();
        HttpURLConnection connection = (HttpURLConnection) opened;
        connection.setConnectTimeout(7_000);
        connection.setReadTimeout(8_000);
        JSONObject json;
        try {
            int status = connection.getResponseCode();
            if (status != 200) throw new IOException("HTTP " + status);
            String body = StreamUtils.readAll(new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), 8192));
            json = new JSONObject(body);
            if (!"success".equalsIgnoreCase(json.optString("status"))) {
                // The message is the body's "reason" if present, else its "status" value.
                throw new IOException(json.optString("reason", json.optString("status")));
            }
        } finally {
            connection.disconnect();
        }
        return json;
    }

    /** True for A sides, emerging, development and similar second-string teams. */
    public static boolean isAssociateTeam(String rawName, String code) {
        String trimmed = StringUtils.trim(rawName).toString();
        String name = TextHelper.lowercase(Locale.ROOT, trimmed, Locale.ROOT), verifiedCode = StringUtils.trim(code).toString().toUpperCase(Locale.ROOT);
        // Examples: "India A", "England Lions", "Pakistan Shaheens", any name containing "
        // emerging", or a code such as "INDA" or one ending in "-A" all count. Because of the " a
        // " check, any name containing the standalone word "a" also counts.
        return name.endsWith(" a") || StringUtils.containsText(name, " a ", false) || name.endsWith("-a") || StringUtils.containsText(name, "-a ", false) || name.endsWith(" lions") || name.endsWith(" shaheens") || name.endsWith(" wolves") || StringUtils.containsText(name, " a team", false) || StringUtils.containsText(name, " emerging", false) || SetUtils.setOf(new String[] { "INA", "INDA", "NZA", "AUSA", "ENGA", "PAKA", "BANA", "SLA", "WIA", "AFGA", "IREA", "ZIMA", "SAA" }).contains(verifiedCode) || verifiedCode.endsWith("-A");
    }

    public static Date parseIsoDate(String value) {
        try {
            // The text is read as GMT with no zone suffix, and DateFormat.parse only needs a
            // matching prefix, so trailing characters after the seconds are accepted. Any failure,
            // null included, returns null.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.parse(value);
        } catch (Exception ex) { return null; }
    }

    /** Team name and bracketed code from one fixture side, e.g. "India [IND]". */
    public static String[] parseTeamNameAndCode(String raw) {
        String name, code;
        // A code is taken only when " [" sits after the first character and the text ends with
        // "]": "India [IND]" gives name "India" and code "IND".
        int open = StringUtils.indexOfText(6, raw, " [");
        if (open > 0 && raw.endsWith("]")) {
            name = StringUtils.trim(raw.substring(0, open)).toString();
            open += 2;
            code = StringUtils.trim(raw.substring(open, raw.length() - 1)).toString().toUpperCase(Locale.ROOT);
        } else {
            name = raw;
            code = "";
        }
        // Without a bracketed code, a name of up to four characters becomes its own uppercase code
        // ("Oman" gives "OMAN"); longer names use their first three letters ("Nepal" gives "NEP").
        if (code.length() == 0) code = name.length() <= 4 ? name.toUpperCase(Locale.ROOT) : name.substring(0, 3).toUpperCase(Locale.ROOT);
        String nameLower = name.toLowerCase(Locale.ROOT);
        /* Women's sides get a "-W" code suffix. */
        String coded = nameLower.endsWith(" women") && code.endsWith("W") && !code.endsWith("-W")
            ? code.substring(0, code.length() - 1).concat("-W") : code;

        return new String[] { name, coded };
    }

    /** One-line scoreline from the innings so far: "271", "407/6d & 67/2 (18.3)";
     *  a single-innings Test side gets the fallback or a batting marker appended. */
    public static String buildInningsSummary(ArrayList<InningsEntry> innings, String teamName, String fallback, boolean test, boolean active, int previousWickets) {
        // Only rows whose team equals teamName exactly are used; with none, the fallback string is
        // returned unchanged.
        ArrayList<InningsEntry> mine = new ArrayList<>();
        for (InningsEntry entry : innings) if (entry.team.equals(teamName)) mine.add(entry);
        if (mine.isEmpty()) return fallback;
        StringBuilder result = new StringBuilder();
        int max = mine.size();
        for (int position = 0; position < max; position++) {
            InningsEntry entry = mine.get(position);
            if (result.length() > 0) result.append(" & ");
            // All out shows runs only ("271"); closed with fewer than ten wickets shows "407/6d";
            // open shows "67/2 (18.3)". Innings are joined with " & ".
            if (entry.wickets >= 10) result.append(entry.runs);
            else if (entry.completed) result.append(entry.runs).append('/').append(entry.wickets).append('d');
            else result.append(entry.runs).append('/').append(entry.wickets).append(" (").append(entry.overs).append(')');
        }
        // Example: one all-out innings of 271, the opponent has two innings, and the fallback is
        // "271". The fallback's runs equal 271, so the result is "271 & (batting)" when active or
        // "271 & (yet to bat)" otherwise. A differing, non-empty fallback is appended instead.
        if (test && mine.size() == 1 && previousWickets >= 2) {
            String firstRuns = String.valueOf((mine.get(0)).runs);
            String firstSide = StringUtils.trim(fallback.replaceAll("/.*", "")).toString();
            if (fallback.length() > 0 && !ObjectUtils.equal(firstSide, firstRuns))
                result.append(" & ").append(fallback);
            else result.append(active ? " & (batting)" : " & (yet to bat)");
        }
        return result.toString();
    }

    /** Cached matches for the current country, with innings summaries applied. */
    public final List getMatches() {
        // Returns an empty list when no API key is set or the day's budget is spent, even if
        // matches.json exists. A missing file also yields an empty list.
        if (getApiKey() != null && !isDailyLimitReached()) {
            ArrayList<CricketMatch> result = new ArrayList<>();
            try {
                File file = new File(dataDir, "matches.json");
                if (file.exists()) {
                    String text = FileUtils.readText(file, StandardCharsets.UTF_8);
                    result = new ArrayList<>(parseMatches(new JSONObject(text), getCountryCode()));
                }
            } catch (Exception ignored) {
                // An unreadable or malformed cache drops every match, not just the bad entries.
                return java.util.Collections.emptyList();
            }
            JSONObject innings = loadInnings();
            // Innings are loaded once and applied to each Test, so the stored scorelines are
            // overridden by summaries built from innings.json.
            for (CricketMatch match : result) updateScoreSummary(match, innings);
            return result;
        }
        return java.util.Collections.emptyList();
    }

    /**
     * The country code is looked up in order: the home "geo_country" preference, the cricket
     * "cricket_country" preference, region.txt beside the data folder, then the default locale's
     * country. Each value is trimmed and uppercased, and blanks fall through to the next source.
     */
    public final String getCountryCode() {
        try {
            String country = homePrefs.getString("geo_country", null);
            String value = country != null ? StringUtils.trim(country).toString().toUpperCase(Locale.US) : null;
            if (value != null && value.length() != 0) return value;
            String env = cricketPrefs.getString("cricket_country", null);
            value = env != null ? StringUtils.trim(env).toString().toUpperCase(Locale.US) : null;
            if (value != null && value.length() != 0) return value;
            File file = new File(dataDir.getParentFile(), "region.txt");
            if (file.exists()) {
                value = StringUtils.trim(FileUtils.readText(file, StandardCharsets.UTF_8)).toString().toUpperCase(Locale.US);
                if (value.length() > 0) return value;
            }
            String sim = Locale.getDefault().getCountry();
            if (sim != null && sim.length() != 0) return sim.toUpperCase(Locale.US);
        } catch (Exception ignored) { }
        // Reached when every source is blank or a read throws, so "IN" is the last resort.
        return "IN";
    }

    /** Current fixtures and scores; flags the day's tokens as spent when the API reports a quota error. */
    public final JSONObject fetchCricScore(String apiKey) {
        try {
            // The key is appended to the query string without URL encoding.
            URLConnection opened = new URL("https://api.cricapi.com/v1/cricScore?apikey=".concat(apiKey)).openConnection();
            HttpURLConnection connection = (HttpURLConnection) opened;
            connection.setConnectTimeout(7_000);
            connection.setReadTimeout(8_000);
            JSONObject json;
            try {
                int status = connection.getResponseCode();
                if (status != 200) throw new IOException("HTTP " + status);
                String body = StreamUtils.readAll(new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), 8192));
                json = new JSONObject(body);
                if (!"success".equalsIgnoreCase(json.optString("status"))) {
                    String reason = json.optString("reason", json.optString("status"));
                    String key = reason.toLowerCase(Locale.ROOT);
                    // Any failure reason containing one of these words sets "tokens_exhausted".
                    // isDailyLimitReached then reports the budget as spent until the next day
                    // resets it.
                    if (StringUtils.containsText(key, "limit", false)
                            || StringUtils.containsText(key, "token", false)
                            || StringUtils.containsText(key, "hit", false)
                            || StringUtils.containsText(key, "quota", false)
                            || StringUtils.containsText(key, "exhaust", false))
                        cricketPrefs.edit().putBoolean("tokens_exhausted", true).apply();
                    throw new IOException("API says: ".concat(reason));
                }
            } finally {
                connection.disconnect();
            }
            return json;
        } catch (Throwable error) {
            // Every Throwable, checked IOException included, reaches the caller unwrapped without
            // being declared; the outer throw only satisfies the compiler.
            throw sneakyThrow(error);
        }
    }

    /** API key from the "cricket_key" preference, else from cricket_key.txt beside the data folder. */
    public final String getApiKey() {
        // The preference wins over the file, and blank values count as missing; null means no
        // usable key was found.
        String stored = cricketPrefs.getString("cricket_key", null);
        String key = stored != null ? StringUtils.trim(stored).toString() : null;
        if (key != null && key.length() != 0) return key;
        try {
            File file = new File(dataDir.getParentFile(), "cricket_key.txt");
            if (file.exists()) {
                String fromFile = StringUtils.trim(FileUtils.readText(file, StandardCharsets.UTF_8)).toString();
                if (fromFile.length() > 0) return fromFile;
            }
        } catch (Exception ignored) { }
        return null;
    }

    /** True once today's call budget is spent; resets the counters on a new day. */
    public final boolean isDailyLimitReached() {
        // "Today" uses the device's default time zone. A new date resets "hits" to 0 and clears
        // "tokens_exhausted", and that first call returns false.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (!ObjectUtils.equal(today, cricketPrefs.getString("day", ""))) {
            cricketPrefs.edit().putString("day", today).putInt("hits", 0)
                .putBoolean("tokens_exhausted", false).apply();
            return false;
        }
        // The budget is spent once the API has reported a quota problem or 92 calls have been
        // counted today.
        return cricketPrefs.getBoolean("tokens_exhausted", false)
                || cricketPrefs.getInt("hits", 0) >= 92;
    }

    /** Relevant fixtures from a cricScore response, sorted by rank. */
    public final ArrayList<CricketMatch> parseMatches(JSONObject json, String cc) {
        String[] leagues = LEAGUES_BY_COUNTRY.get(cc);
        String countryName = COUNTRY_NAMES.get(cc);
        // Read once per parse, so formats resolved by resolveMatchTypes apply to every entry in
        // this pass.
        JSONObject matchTypeCache = loadMatchTypes();
        ArrayList<CricketMatch> result = new ArrayList<>();
        JSONArray data = json.optJSONArray("data");
        if (data != null) {
            DateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // "Today" here follows the time zone chosen from the home preferences, not the device
            // default used by the budget counter.
            todayFormat.setTimeZone(DerType.timeZoneFromPrefs(homePrefs));
            String today = todayFormat.format(new Date());
            /* The feed can list one game twice under the same id. */
            HashSet<String> seen = new HashSet<>();
            for (int index = 0, length = data.length(); index < length; index++) {
                JSONObject entry = data.optJSONObject(index);
                if (entry == null) continue;
                String id = entry.optString("id");
                // A repeated id is skipped after the first occurrence; entries with no id share
                // the empty string, so only the first of them is kept.
                if (!seen.add(id)) continue;
                String[] team1 = parseTeamNameAndCode(entry.optString("t1")),
                         team2 = parseTeamNameAndCode(entry.optString("t2"));
                // Both sides need a non-empty name; entries missing either are dropped before any
                // filtering.
                if (team1[0].length() == 0 || team2[0].length() == 0) continue;
                String series = entry.optString("series", ""),
                       seriesLower = TextHelper.lowercase(Locale.ROOT, series, Locale.ROOT),
                       team1Lower = team1[0].toLowerCase(Locale.ROOT),
                       team2Lower = team2[0].toLowerCase(Locale.ROOT),
                       matchTypeRaw = entry.optString("matchType", "").toLowerCase(Locale.ROOT);
                /* Skip exhibition, legends, short-format, second-string and youth fixtures. */
                boolean excluded = false;
                for (String token : EXCLUDED_SERIES) if (StringUtils.containsText(seriesLower, token, false)) { excluded = true; break; }
                // Legends, masters and champions sides, and T10, six-a-side and similar formats,
                // are dropped even when the series name looks ordinary.
                if (!excluded && (StringUtils.containsText(team1Lower, "legends", false) || StringUtils.containsText(team2Lower, "legends", false) || StringUtils.containsText(team1Lower, "masters", false) || StringUtils.containsText(team2Lower, "masters", false) || StringUtils.containsText(team1Lower, "champions", false) || StringUtils.containsText(team2Lower, "champions", false) || matchTypeRaw.equals("t10") || matchTypeRaw.equals("t6") || matchTypeRaw.equals("sixes"))) excluded = true;
                // A fixture is also dropped if either side is an A side, a youth side, or has a
                // code ending in "19".
                if (!excluded && (isAssociateTeam(team1[0], team1[1]) || isAssociateTeam(team2[0], team2[1]) || StringUtils.containsText(seriesLower, " a tour", false) || StringUtils.containsText(seriesLower, " a series", false) || StringUtils.containsText(seriesLower, " a team", false) || StringUtils.containsText(seriesLower, " emerging", false) || StringUtils.containsText(team1Lower, "u19", false) || StringUtils.containsText(team2Lower, "u19", false) || StringUtils.containsText(team1Lower, "u-19", false) || StringUtils.containsText(team2Lower, "u-19", false) || StringUtils.containsText(team1Lower, "under-19", false) || StringUtils.containsText(team2Lower, "under-19", false) || StringUtils.containsText(seriesLower, "u19", false) || StringUtils.containsText(seriesLower, "under-19", false) || team1[1].endsWith("19") || team2[1].endsWith("19"))) excluded = true;
                if (excluded) continue;
                // A fixture is kept only as a men's game between two full members, a men's
                // franchise game, or a women's game involving India in which both sides are known
                // nations. Women and under-19 suffixes are removed before the full-member and
                // known-nation checks.
                boolean women = StringUtils.containsText(seriesLower, "women", false) || StringUtils.containsText(seriesLower, "wpl", false) || StringUtils.containsText(team1Lower, "women", false) || StringUtils.containsText(team2Lower, "women", false),
                        fullMemberMatch = !women && FULL_MEMBER_TEAMS.contains(normalizeTeamName(team1[0])) && FULL_MEMBER_TEAMS.contains(normalizeTeamName(team2[0])),
                        iplMatch = !women && (StringUtils.containsText(seriesLower, "indian premier league", false) || StringUtils.containsText(seriesLower, "ipl", false) || IPL_TEAMS.contains(team1Lower) || IPL_TEAMS.contains(team2Lower)),
                        internationalWomen = women && (StringExt.matchesPhrase(team1Lower, "india", false) || StringExt.matchesPhrase(team2Lower, "india", false)) && ALL_TEAMS.contains(normalizeTeamName(team1[0])) && ALL_TEAMS.contains(normalizeTeamName(team2[0]));
                if (!fullMemberMatch && !iplMatch && !internationalWomen) continue;
                boolean international = fullMemberMatch || internationalWomen;
                String state = entry.optString("ms", ""),
                       dateIso = entry.optString("dateTimeGMT", ""),
                       statusLine = StringUtils.trim(entry.optString("status", "")).toString(),
                       matchType = entry.optString("matchType", "").toUpperCase(Locale.ROOT);
                /* Without a format from the feed, use the cached lookup, then guess from the series name. */
                if (matchType.length() == 0) { matchType = matchTypeCache.optString(id, "").toUpperCase(Locale.ROOT); if (matchType.length() <= 0) matchType = StringUtils.containsText(seriesLower, "test", false) ? "TEST" : (StringUtils.containsText(seriesLower, "odi", false) || StringUtils.containsText(seriesLower, "one-day", false) || StringUtils.containsText(seriesLower, "one day", false) || StringUtils.containsText(seriesLower, "world cup", false) || StringUtils.containsText(seriesLower, "trophy", false)) ? "ODI" : ((StringUtils.containsText(seriesLower, "t20", false) || StringUtils.containsText(seriesLower, "t20i", false) || StringUtils.containsText(seriesLower, "premier league", false) || StringUtils.containsText(seriesLower, "ipl", false)) ? "T20" : ""); }
                CricketMatch match = new CricketMatch();
                match.matchId = "";
                match.title = "";
                match.statusText = "";
                match.matchType = "";
                match.typeLabel = "";
                match.team1 = "";
                match.team2 = "";
                match.score1 = "";
                match.score2 = "";
                match.team1Key = "";
                match.team2Key = "";
                match.matchId = id;
                // The full side names are kept as team1Key and team2Key, which updateScoreSummary
                // and the innings lookups compare against. team1 and team2 receive the short codes
                // further down.
                match.title = (match.team1Key = team1[0]) + " vs " + (match.team2Key = team2[0]) + ", " + series;
                match.matchType = matchType;
                match.ipl = iplMatch;
                // A side counts as the country's team when its lowercased name matches the country
                // name as a phrase; codes without a COUNTRY_NAMES entry never match.
                match.involvesCountry = countryName != null && (StringExt.matchesPhrase(team1[0].toLowerCase(Locale.ROOT), countryName, false) || StringExt.matchesPhrase(team2[0].toLowerCase(Locale.ROOT), countryName, false));
                match.international = international;
                // With no format known, a status containing "day " as a phrase, or "test" in the
                // series name, still marks the match as a Test.
                boolean test = match.matchType.equals("TEST") || (match.matchType.length() == 0 && (StringExt.matchesPhrase(statusLine.toLowerCase(Locale.ROOT), "day ", false) || StringUtils.containsText(seriesLower, "test", false)));
                match.test = test;
                String statusLower = statusLine.toLowerCase(Locale.ROOT);
                // Any of these result words ends the match, whatever the feed's "ms" state says.
                boolean finishedByStatus = StringUtils.containsText(statusLower, "won by", false) || StringUtils.containsText(statusLower, "match drawn", false) || StringUtils.containsText(statusLower, "match tied", false) || StringUtils.containsText(statusLower, "abandoned", false) || StringUtils.containsText(statusLower, "no result", false) || StringUtils.containsText(statusLower, "cancelled", false);
                long nowMillis = System.currentTimeMillis();
                /* Test days: play runs 7.5 hours from each day's start time, then a break until the next day. */
                TestDayStatus dayStatus = null;
                if (test) {
                    Date startDate = parseIsoDate(dateIso);
                    if (startDate != null) {
                        long startMillis = startDate.getTime();
                        if (nowMillis >= startMillis) {
                            // Play is assumed to run 7.5 hours (27,000,000 ms) from the start time
                            // on each of five days. Example: start 10:00 GMT, now day 2 at 16:00
                            // gives day 2 active; at 18:00 it gives a break with resume at 10:00
                            // on day 3.
                            for (int number = 1; number < 6; number++) {
                                long begin = (number - 1) * 86400000L + startMillis;
                                long end = begin + 86400000L;
                                if (begin <= nowMillis && nowMillis <= begin + 27000000L) {
                                    dayStatus = new TestDayStatus(number, true, false, null);
                                    break;
                                }
                                if (begin + 27000001L <= nowMillis && nowMillis < end) {
                                    // After day 5's play there is no next day to resume. Past the
                                    // end of day 5, dayStatus stays null.
                                    Long resume = number < 5 ? Long.valueOf(end) : null;
                                    dayStatus = new TestDayStatus(number, false, true, resume);
                                    break;
                                }
                            }
                        }
                    }
                }
                boolean finished;
                // A non-Test is finished when the feed's state is "result". A Test without a
                // current day window is finished only once more than five days (432,000,000 ms)
                // have passed since its start; before the start it is not finished.
                if (!finishedByStatus && (test || !"result".equals(state))) {
                    if (test && dayStatus == null) {
                        Date startDate = parseIsoDate(dateIso);
                        finished = startDate != null && nowMillis > startDate.getTime() + 432000000L;
                    } else {
                        finished = false;
                    }
                } else {
                    finished = true;
                }
                match.finished = finished;
                boolean rainDelay = DELAY_PATTERN.matcher(statusLine).find(), stumpsDelay = StringUtils.containsText(statusLine.toLowerCase(Locale.ROOT), "stumps", false);
                // A finished match shows the feed's status as is and is neither live nor delayed.
                if (finished) { match.live = false; match.delayed = false; match.statusText = statusLine; }
                else if (test) {
                    if (dayStatus != null && dayStatus.active) {
                        match.live = true;
                        match.delayed = false;
                        match.dayNumber = dayStatus.day;
                        // A leftover "Day n: Stumps - " prefix is removed from the feed line
                        // during play. The line is rebuilt as "Day n · detail", or just "Day n"
                        // when nothing remains.
                        String detail = Pattern.compile("(?i)Day \\d+:\\s*Stumps\\s*-\\s*").matcher(statusLine).replaceAll("");
                        int day = match.dayNumber;
                        match.statusText = detail.length() > 0 ? "Day " + day + " \u00b7 " + detail : TextHelper.concat("Day ", day);
                    } else if (!stumpsDelay && (dayStatus == null || !dayStatus.breakPending)
                            && (dayStatus == null || dayStatus.active || rainDelay)) {
                        // This branch runs for a Test with no stumps wording and no scheduled
                        // break, either outside any day window or during a delay. Delay words take
                        // priority over the feed's "live" state.
                        if (rainDelay) {
                            match.live = false;
                            match.delayed = true;
                            match.dayNumber = dayStatus != null ? dayStatus.day : 0;
                            match.statusText = statusLine;
                        } else if ("live".equals(state)) {
                            match.live = true;
                            match.delayed = false;
                            match.dayNumber = dayStatus != null ? dayStatus.day : 0;
                            if (statusLine.length() <= 0) {
                                int day = match.dayNumber;
                                statusLine = day > 0 ? TextHelper.concat("Day ", day) : "";
                            }
                            match.statusText = statusLine;
                        } else {
                            match.live = false;
                            match.delayed = false;
                            match.statusText = statusLine;
                        }
                    } else {
                        // The remaining Test cases are stumps wording or a scheduled break. They
                        // are shown as delayed at stumps, and the day defaults to 1 when no window
                        // applies.
                        match.live = false;
                        match.delayed = true;
                        match.stumps = true;
                        match.dayNumber = dayStatus != null ? dayStatus.day : 1;
                        Long resume = dayStatus != null ? dayStatus.resumeAt : null;
                        if (resume == null) {
                            Date startDate = parseIsoDate(dateIso);
                            // Without a window's resume time, resumption is estimated as the start
                            // plus dayNumber days: day 1 gives the start of day 2.
                            resume = startDate != null ? Long.valueOf(match.dayNumber * 86400000L + startDate.getTime()) : null;
                        }
                        if (resume != null) {
                            Date local = new Date(resume);
                            TimeZone zone = DerType.timeZoneFromPrefs(homePrefs);
                            String abbreviation = DerType.timeZoneAbbreviation(zone, local);
                            DateFormat format = new SimpleDateFormat("h:mm a", Locale.US);
                            format.setTimeZone(zone);
                            // The clock is formatted as "h:mm a", uppercased, for example "9:30
                            // AM", followed by the zone abbreviation.
                            String clock = format.format(local).toUpperCase(Locale.US);
                            match.resumesAt = TextHelper.concat(clock, " ", abbreviation);
                        }
                        int day = match.dayNumber;
                        String stumpsLine = day > 0 ? TextHelper.wrap(day, "Day ", ": Stumps") : "STUMPS";
                        // A feed line that already mentions stumps is kept, with the resume time
                        // added only if it lacks any form of "resume". Otherwise the line is
                        // rebuilt from the stumps prefix.
                        if (statusLine.length() > 0 && stumpsDelay) {
                            if (match.resumesAt != null && !StringUtils.containsText(statusLine, "resume", true)) {
                                statusLine = TextHelper.concat(statusLine, " \u00b7 Resumes at ", match.resumesAt);
                            }
                            match.statusText = statusLine;
                        } else {
                            String resumesAt = match.resumesAt;
                            if (resumesAt != null) stumpsLine = TextHelper.concat(stumpsLine, " \u00b7 Resumes at ", resumesAt);
                            match.statusText = stumpsLine;
                        }
                    }
                } else if (rainDelay) { match.live = false; match.delayed = true; match.statusText = statusLine; }
                else { match.live = "live".equals(state) && !StringExt.matchesPhrase(statusLine.toLowerCase(Locale.ROOT), "match starts", false); match.delayed = false; match.statusText = statusLine; }
                // For non-Tests, delay words override the feed's live state; a live entry whose
                // status says "match starts" is not treated as live.
                Date iso = parseIsoDate(dateIso);
                String scheduled;
                if (iso == null) {
                    scheduled = "";
                } else {
                    TimeZone zone = DerType.timeZoneFromPrefs(homePrefs);
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    format.setTimeZone(zone);
                    scheduled = format.format(iso);
                }
                // "Today" compares the start date in the chosen time zone; a fixture without a
                // parsable date never counts as today.
                boolean today2 = ObjectUtils.equal(today, scheduled);
                Date startDate = parseIsoDate(dateIso);
                long delta = (startDate != null ? startDate.getTime() : 0L) - nowMillis;
                /* Drop idle fixtures not scheduled for today: results older than two days, or upcoming beyond four. */
                if (!match.live && !match.delayed && !today2 && (match.finished ? delta < -172800000L : (delta < 0L || delta > 345600000L))) continue;
                String timeText = null;
                if (!match.live && !match.delayed && !match.finished) {
                    Date kickoff = parseIsoDate(dateIso);
                    if (kickoff != null) {
                        TimeZone zone = DerType.timeZoneFromPrefs(homePrefs);
                        DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        dayFormat.setTimeZone(zone);
                        String day = dayFormat.format(kickoff);
                        DateFormat clockFormat = new SimpleDateFormat("h:mm a", Locale.US);
                        clockFormat.setTimeZone(zone);
                        String clock = clockFormat.format(kickoff).toLowerCase(Locale.ROOT);
                        String abbreviation = DerType.timeZoneAbbreviation(zone, kickoff);
                        // Kickoffs on another day get a weekday prefix, such as "Sat, 7:30 pm"
                        // plus the zone abbreviation; same-day kickoffs show only the clock.
                        if (!ObjectUtils.equal(day, today) && today.length() != 0) {
                            DateFormat weekdayFormat = new SimpleDateFormat("EEE", Locale.US);
                            weekdayFormat.setTimeZone(zone);
                            timeText = weekdayFormat.format(kickoff) + ", " + clock + " " + abbreviation;
                        } else {
                            timeText = TextHelper.concat(clock, " ", abbreviation);
                        }
                    }
                }
                match.timeText = timeText;
                // From here on team1 and team2 hold codes such as "IND" or "IND-W", and status and
                // chase lines are built with them.
                match.team1 = team1[1];
                match.team2 = team2[1];
                match.score1 = StringUtils.trim(entry.optString("t1s", "")).toString();
                match.score2 = StringUtils.trim(entry.optString("t2s", "")).toString();
                entry.optString("t1img", "");
                entry.optString("t2img", "");
                // Tests show "Test", or "First-class" when not international. ODIs show "ODI" or
                // "One-day". T20s show "T20I", else "IPL" or "T20". Unknown formats show "IPL" for
                // franchise games and nothing otherwise.
                match.typeLabel = match.test ? (international ? "Test" : "First-class") : (match.matchType.equals("ODI") ? (international ? "ODI" : "One-day") : (match.matchType.equals("T20") ? (international ? "T20I" : (match.ipl ? "IPL" : "T20")) : (match.ipl ? "IPL" : "")));
                /* Live first, then delayed, today, finished today, finished, upcoming;
                 * the country's own matches and internationals rank ahead within each. */
                int rank = match.live ? 0 : (match.delayed ? 5 : (today2 ? (match.finished ? 15 : 10) : (match.finished ? 20 : 25)));
                // Base ranks: live 0, delayed 5, today unfinished 10, today finished 15, other
                // finished 20, upcoming 25. Not the country's own match adds 6 and
                // non-international adds 2, so a live foreign domestic game gets 8, above a
                // delayed home international's 5.
                match.sortRank = rank + (match.involvesCountry ? 0 : 6) + (international ? 0 : 2);
                result.add(match);
            }
            // The order comes from MatchComparator; lists of zero or one entry are returned as
            // built.
            if (result.size() > 1) kotlin.collections.CollectionsKt.sortWith(result, new MatchComparator(7));
        }
        return result;
    }

    /** Cached innings data keyed by match id. */
    public final JSONObject loadInnings() {
        try {
            File file = new File(dataDir, "innings.json");
            // A missing or malformed file yields an empty object, so callers never receive null.
            return file.exists() ? new JSONObject(FileUtils.readText(file, StandardCharsets.UTF_8)) : new JSONObject();
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }

    /** Cached match formats keyed by match id. */
    public final JSONObject loadMatchTypes() {
        try {
            File file = new File(dataDir, "match_types.json");
            // Same contract as loadInnings: the result is never null and is empty on any read or
            // parse failure.
            return file.exists() ? new JSONObject(FileUtils.readText(file, StandardCharsets.UTF_8)) : new JSONObject();
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }

    /** Starts a background refresh when the key, budget and cache age allow it. */
    public final void refresh(boolean force, UnaryFunction onDone) {
        // Nothing happens without an API key or while a refresh is already marked as running.
        File directory = dataDir;
        String apiKey = getApiKey();
        if (apiKey == null || refreshing) return;
        long now = System.currentTimeMillis();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        boolean hasData = false;
        // This repeats the new-day reset here so the budget check below sees today's counters.
        if (!ObjectUtils.equal(today, cricketPrefs.getString("day", "")))
            cricketPrefs.edit().putString("day", today).putInt("hits", 0)
                .putBoolean("tokens_exhausted", false).apply();
        // When the budget is spent and no refresh is forced, onDone is still notified through a
        // CallbackPoster posted to the main thread, and no request is queued.
        if (isDailyLimitReached() && !force) { mainHandler.post(new CallbackPoster(onDone, 0)); return; }
        // Cached data counts as fresh for 15 minutes while "any_live" is set, otherwise for 60
        // minutes.
        long validity = cricketPrefs.getBoolean("any_live", false) ? (15L * 60000L) : (60L * 60000L);
        // A different key, judged by its hashCode, discards the success and attempt times and the
        // exhausted flag from the previous key.
        if (cricketPrefs.getInt("key_hash", 0) != apiKey.hashCode())
            cricketPrefs.edit().putInt("key_hash", apiKey.hashCode()).remove("ok_at").remove("try_at").remove("tokens_exhausted").apply();
        // Below filter version 7, both caches are deleted and the timestamps are cleared, so
        // matches filtered under older rules are not shown.
        if (cricketPrefs.getInt("filter_ver", 0) < 7) {
            cricketPrefs.edit().putInt("filter_ver", 7).remove("ok_at").remove("try_at").apply();
            try { new File(directory, "matches.json").delete(); } catch (Exception ignored) { }
            try { new File(directory, "innings.json").delete(); } catch (Exception ignored) { }
        }
        // hasData is false when getMatches is empty for any reason, including a spent budget or a
        // missing key file.
        try { hasData = !getMatches().isEmpty(); } catch (Exception ignored) { }
        // With data: fetch when "ok_at" is older than the validity and "try_at" at least 10
        // minutes old. Without data: fetch once "try_at" is 30 seconds old. Example: data last
        // fetched 70 minutes ago, tried 5 minutes ago, gives no fetch.
        if ((force || !hasData
                || now - cricketPrefs.getLong("ok_at", 0L) >= validity
                        && now - cricketPrefs.getLong("try_at", 0L) >= (10L * 60000L))
                && (force || hasData || now - cricketPrefs.getLong("try_at", 0L) >= 30000L)) {
            // The attempt time is stored before the task is queued, so a failing request still
            // delays the next try.
            cricketPrefs.edit().putLong("try_at", now).apply();
            refreshing = true;
            executor.execute(new TransferTask(this, apiKey, onDone, 1));
        }
    }

    /** Stores the key in preferences and cricket_key.txt, or clears both when blank. */
    public final void saveApiKey(String raw) {
        String key = raw != null ? StringUtils.trim(raw).toString() : null;
        File external = dataDir;
        File directory = external.getParentFile();
        // With no parent folder, the key file goes inside dataDir itself.
        File privateFile = directory != null ? new File(directory, "cricket_key.txt") : new File(external, "cricket_key.txt");
        if (key != null && key.length() != 0) {
            cricketPrefs.edit().putString("cricket_key", key).remove("key_hash").remove("ok_at").remove("try_at").remove("tokens_exhausted").apply();
            try {
                if (directory != null && !directory.exists()) directory.mkdirs();
                // The key is written to a ".tmp" file and then renamed, so readers do not see a
                // half-written cricket_key.txt.
                File temporary = new File(privateFile.getPath() + ".tmp");
                FileUtils.writeText(temporary, key, StandardCharsets.UTF_8);
                temporary.renameTo(privateFile);
            } catch (Exception ignored) { }
        } else {
            // A null or blank key clears the stored key, its hash and timestamps, the exhausted
            // flag and "cricket_key_validated", then deletes the file.
            cricketPrefs.edit().remove("cricket_key").remove("key_hash").remove("ok_at").remove("try_at").remove("tokens_exhausted").remove("cricket_key_validated").apply();
            try { if (privateFile.exists()) privateFile.delete(); } catch (Exception ignored) { }
        }
    }

    /** Fetches missing innings for Tests (cached ones refresh only while live) and caches the result. */
    public final JSONObject fetchInnings(String apiKey, ArrayList<CricketMatch> candidates) {
        JSONObject cached = loadInnings();
        JSONObject result = new JSONObject();
        long now = System.currentTimeMillis();
        boolean firstLive = true;
        int fetched = 0;
        for (CricketMatch match : candidates) {
            // Only Tests that are live, delayed or finished need innings; upcoming ones are
            // skipped.
            if (!match.test || !(match.live || match.delayed || match.finished)) continue;
            JSONObject entry = cached.optJSONObject(match.matchId);
            // Only the first live Test in the list, and only while fewer than 70 calls are counted
            // today, may refetch after 14 minutes; all others wait 45 minutes.
            long minimumAge = match.live && firstLive && cricketPrefs.getInt("hits", 0) < 70 ? 14L * 60000L : 45L * 60000L;
            if (match.live) firstLive = false;
            // An entry is fetched when it is uncached, or when the match is live and the entry is
            // older than the minimum age. At most 3 fetches run per call, and never once hits plus
            // fetches reach 92: with 90 hits, two fetches are allowed.
            if ((entry == null || match.live && now - entry.optLong("at") > minimumAge) && fetched < 3
                    && cricketPrefs.getInt("hits", 0) + fetched < 92) {
                // The count rises before the request, so failed calls are still charged to the
                // daily total.
                fetched++;
                try {
                    JSONObject info = fetchJson("https://api.cricapi.com/v1/match_info?id=" + match.matchId + "&apikey=" + apiKey).getJSONObject("data");
                    JSONObject fresh = new JSONObject().put("at", now);
                    JSONArray score = info.optJSONArray("score");
                    if (score == null) score = new JSONArray();
                    entry = fresh.put("score", score);
                } catch (Exception error) {
                    // On failure, any older cached entry for the match is still kept in the
                    // result.
                    Log.w("StreamerCricket", StringBuilders.of("Innings for ", match.team1, " v ", match.team2, " failed: ").append(error.getMessage()).toString());
                }
            }
            if (entry != null) {
                try { result.put(match.matchId, entry); } catch (Exception ignored) { }
            }
        }
        // The daily counter is updated once, after all fetches, by the number attempted.
        if (fetched > 0) cricketPrefs.edit().putInt("hits", cricketPrefs.getInt("hits", 0) + fetched).apply();
        // The file is overwritten with the result, so entries for matches not in candidates are
        // dropped from the cache.
        try { FileUtils.writeText(new File(dataDir, "innings.json"), result.toString(), StandardCharsets.UTF_8); } catch (Exception ignored) { }
        return result;
    }

    /** Applies cached formats and looks up unknown or Test formats via match_info. */
    public final void resolveMatchTypes(String apiKey, ArrayList<CricketMatch> matches) {
        JSONObject cached = loadMatchTypes();
        int requests = 0, existingHits = cricketPrefs.getInt("hits", 0);
        boolean changed = false;
        for (CricketMatch match : matches) {
            // A cached format replaces the current one and recomputes test and typeLabel with the
            // same mapping parseMatches uses; cached matches never trigger a request.
            if (cached.has(match.matchId)) {
                String cachedType = cached.optString(match.matchId, ""); if (cachedType.length() > 0 && !match.matchType.equals(cachedType)) { match.matchType = cachedType; match.test = cachedType.equals("TEST"); match.typeLabel = match.test ? (match.international ? "Test" : "First-class") : (match.matchType.equals("ODI") ? (match.international ? "ODI" : "One-day") : (match.matchType.equals("T20") ? (match.international ? "T20I" : (match.ipl ? "IPL" : "T20")) : (match.ipl ? "IPL" : ""))); }
                continue;
            }
            // Known non-Test formats are trusted; Tests and unknown formats are looked up.
            if (match.matchType.length() > 0 && !match.test) continue;
            // At most two lookups per call, and none once today's count plus this call's requests
            // reach 92.
            if (requests >= 2 || existingHits + requests >= 92) continue;
            requests++;
            try {
                JSONObject info = fetchJson("https://api.cricapi.com/v1/match_info?id=" + match.matchId + "&apikey=" + apiKey).getJSONObject("data");
                String name = info.optString("name", ""), matchTypeRaw = info.optString("matchType", "");
                // The match name is checked case-insensitively and the API's matchType as a term,
                // in the order ODI, T20, Test. A name containing both "odi" and "test" therefore
                // resolves to ODI.
                String found = StringUtils.containsText(name, "odi", true) || StringExt.containsTerm(matchTypeRaw, "odi") ? "ODI" : (StringUtils.containsText(name, "t20", true) || StringExt.containsTerm(matchTypeRaw, "t20") ? "T20" : ((StringUtils.containsText(name, "test", true) || StringExt.containsTerm(matchTypeRaw, "test")) ? "TEST" : ""));
                // An unrecognised format is neither cached nor applied, but the request still
                // counts against the budget.
                if (found.length() <= 0) continue;
                cached.put(match.matchId, found);
                changed = true;
                match.matchType = found; match.test = found.equals("TEST"); match.typeLabel = match.test ? (match.international ? "Test" : "First-class") : (match.matchType.equals("ODI") ? (match.international ? "ODI" : "One-day") : (match.matchType.equals("T20") ? (match.international ? "T20I" : (match.ipl ? "IPL" : "T20")) : (match.ipl ? "IPL" : "")));
            } catch (Exception error) {
                Log.w("StreamerCricket", StringBuilders.of("Match type resolution for ", match.team1, " v ", match.team2, " failed: ").append(error.getMessage()).toString());
            }
        }
        // Every attempted lookup is charged to the daily counter, successful or not.
        if (requests > 0) cricketPrefs.edit().putInt("hits", existingHits + requests).apply();

        // The cache file is rewritten only when a new format was learned in this call.
        if (changed) try { FileUtils.writeText(new File(dataDir, "match_types.json"), cached.toString(), StandardCharsets.UTF_8); } catch (Exception ignored) { }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Java erases the generic cast, so any Throwable escapes unchanged, and callers need not
        // declare checked exceptions.
        throw (T) thrown;
    }
}
