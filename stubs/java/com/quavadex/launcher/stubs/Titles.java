package com.quavadex.launcher.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shared by the catalog stand-ins (TmdbService, ImageService, CinemetaService, MdblistService, OmdbService): the
 * made-up titles of stubs/data/titles.json and the keys and accounts of stubs/data/catalog_accounts.json, plus what
 * every service derives from them (dates relative to today, years, genre ids, image paths, episodes, text search).
 */
final class Titles {

    private static JSONObject data;
    private static JSONObject accounts;
    private static long dataStamp = -1;
    private static long accountsStamp = -1;

    private Titles() {
    }

    /** titles.json, re-read when the file changes. */
    static synchronized JSONObject data() throws Exception {
        long stamp = new File(new File(StubServer.dir(), "data"), "titles.json").lastModified();
        if (data == null || stamp != dataStamp) {
            data = new JSONObject(StubServer.readData("titles.json"));
            dataStamp = stamp;
        }
        return data;
    }

    /** catalog_accounts.json, re-read when the file changes. */
    static synchronized JSONObject accounts() throws Exception {
        long stamp = new File(new File(StubServer.dir(), "data"), "catalog_accounts.json").lastModified();
        if (accounts == null || stamp != accountsStamp) {
            accounts = new JSONObject(StubServer.readData("catalog_accounts.json"));
            accountsStamp = stamp;
        }
        return accounts;
    }

    static boolean keyIn(String listName, String key) throws Exception {
        JSONArray keys = accounts().getJSONArray(listName);
        for (int i = 0; key != null && i < keys.length(); i++) {
            if (keys.getString(i).equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** Movies (movie true), shows (false) or both (null), in file order. */
    static List<JSONObject> of(Boolean movie) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (String part : new String[]{"movies", "shows"}) {
            if (movie == null || movie == part.equals("movies")) {
                JSONArray a = data().getJSONArray(part);
                for (int i = 0; i < a.length(); i++) {
                    out.add(a.getJSONObject(i));
                }
            }
        }
        return out;
    }

    static boolean isMovie(JSONObject t) {
        return t.has("title");
    }

    static JSONObject byId(boolean movie, long id) throws Exception {
        for (JSONObject t : of(movie)) {
            if (t.getLong("id") == id) {
                return t;
            }
        }
        return null;
    }

    static JSONObject byImdb(String imdb) throws Exception {
        for (JSONObject t : of(null)) {
            if (t.getString("imdb_id").equalsIgnoreCase(imdb)) {
                return t;
            }
        }
        return null;
    }

    static String name(JSONObject t) {
        return t.optString(isMovie(t) ? "title" : "name");
    }

    static String originalName(JSONObject t) {
        return t.optString(isMovie(t) ? "original_title" : "original_name", name(t));
    }

    static LocalDate today() {
        return LocalDate.now(ZoneOffset.UTC);
    }

    /** A data date: "2019-03-15", or "today-35" / "today+25" for days from the current date. */
    static LocalDate day(String value) {
        if (value.startsWith("today")) {
            String rest = value.substring(5);
            return today().plusDays(rest.isEmpty() ? 0 : Long.parseLong(rest.replace("+", "")));
        }
        return LocalDate.parse(value);
    }

    /** Release date of a movie, first air date of a show. */
    static LocalDate date(JSONObject t) throws Exception {
        return day(t.getString(isMovie(t) ? "release_date" : "first_air_date"));
    }

    static int year(JSONObject t) throws Exception {
        return date(t).getYear();
    }

    static boolean released(JSONObject t) throws Exception {
        return !date(t).isAfter(today());
    }

    static Map<String, Integer> genreMap(boolean movie) throws Exception {
        JSONObject g = data().getJSONObject("genres").getJSONObject(movie ? "movie" : "tv");
        Map<String, Integer> out = new LinkedHashMap<>();
        for (java.util.Iterator<String> it = g.keys(); it.hasNext(); ) {
            String k = it.next();
            out.put(k, g.getInt(k));
        }
        return out;
    }

    static List<String> genreNames(JSONObject t) throws Exception {
        List<String> out = new ArrayList<>();
        JSONArray a = t.getJSONArray("genres");
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getString(i));
        }
        return out;
    }

    static List<Integer> genreIds(JSONObject t) throws Exception {
        Map<String, Integer> map = genreMap(isMovie(t));
        List<Integer> out = new ArrayList<>();
        for (String g : genreNames(t)) {
            out.add(map.get(g));
        }
        return out;
    }

    /** The image file of a title as TMDB would name it: kind is poster, backdrop or logo (logo null when it has none). */
    static String image(String kind, JSONObject t) throws Exception {
        if (kind.equals("logo") && !t.optBoolean("logo", true)) {
            return null;
        }
        return "/" + kind + "_" + (isMovie(t) ? "m" : "t") + t.getLong("id") + (kind.equals("logo") ? ".png" : ".jpg");
    }

    /** Every episode of a show, weekly from its season's air date: {season, episode, air_date}. */
    static List<JSONObject> episodes(JSONObject show) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray seasons = show.getJSONArray("seasons");
        for (int i = 0; i < seasons.length(); i++) {
            JSONObject s = seasons.getJSONObject(i);
            LocalDate start = day(s.getString("air_date"));
            for (int e = 1; e <= s.getInt("episode_count"); e++) {
                out.add(new JSONObject().put("season", s.getInt("season_number")).put("episode", e)
                        .put("air_date", start.plusWeeks(e - 1L).toString()));
            }
        }
        return out;
    }

    /** The last aired episode (or null) and the next one to air (or null) of a show, seasons above 0 only. */
    static JSONObject[] lastAndNext(JSONObject show) throws Exception {
        JSONObject last = null;
        JSONObject next = null;
        for (JSONObject e : episodes(show)) {
            if (e.getInt("season") == 0) {
                continue;
            }
            LocalDate d = LocalDate.parse(e.getString("air_date"));
            if (!d.isAfter(today())) {
                if (last == null || d.isAfter(LocalDate.parse(last.getString("air_date")))) {
                    last = e;
                }
            } else if (next == null || d.isBefore(LocalDate.parse(next.getString("air_date")))) {
                next = e;
            }
        }
        return new JSONObject[]{last, next};
    }

    static long daysSince(JSONObject t) throws Exception {
        return ChronoUnit.DAYS.between(date(t), today());
    }

    /** Lower case, accents and punctuation dropped, single spaces. */
    static String norm(String s) {
        String d = Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return d.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
    }

    /** True when every word of the query starts a word of one of the names (so "iron ti" finds "Iron Tide"). */
    static boolean matches(String query, String... names) {
        String q = norm(query);
        if (q.isEmpty()) {
            return false;
        }
        for (String n : names) {
            String hay = " " + norm(n) + " ";
            boolean all = true;
            for (String w : q.split(" ")) {
                if (!hay.contains(" " + w)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** A stable made-up TMDB person id for a cast name. */
    static int personId(String name) {
        return 600000 + Math.floorMod(name.hashCode(), 300000);
    }

    static int intParam(StubServer.Request r, String name, int def) {
        String v = r.query.get(name);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    /** A rating from the title's "ratings" block, NaN when unknown. */
    static double rating(JSONObject t, String source) {
        JSONObject r = t.optJSONObject("ratings");
        return r == null || r.isNull(source) ? Double.NaN : r.optDouble(source, Double.NaN);
    }
}
