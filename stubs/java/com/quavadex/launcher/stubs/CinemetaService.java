/*
 * Serves the add-on's manifest, catalog pages and meta records from a local title list. Catalog
 * extras are parsed from the last path segment, and titles are then filtered, sorted and paged
 * fifty at a time.
 */
package com.quavadex.launcher.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for v3-cinemeta.strem.io (the Stremio Cinemeta add-on): /manifest.json,
 * /catalog/{movie|series}/{top|imdbRating|year}[/{extra}].json with the extras genre=, skip= and search=, and
 * /meta/{movie|series}/{imdbId}.json (series with their episodes as videos). Titles come from
 * stubs/data/titles.json; images point at the image.tmdb.org stand-in. Unknown types, catalogs or ids are 404.
 */
final class CinemetaService implements StubServer.Service {

    private static final int PAGE = 50;

    @Override
    public void handle(StubServer.Request r) throws Exception {
        r.exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        String path = r.path;
        if (path.equals("/manifest.json")) {
            r.json(200, manifest());
            return;
        }
        String[] p = path.split("/");
        // "", "catalog"|"meta", type, id[.json], [extra.json]
        if (p.length < 4 || !path.endsWith(".json") || !(p[2].equals("movie") || p[2].equals("series"))) {
            notFound(r);
            return;
        }
        boolean movie = p[2].equals("movie");
        if (p[1].equals("meta") && p.length == 4) {
            JSONObject t = Titles.byImdb(p[3].substring(0, p[3].length() - 5));
            if (t == null || Titles.isMovie(t) != movie) {
                notFound(r);
                return;
            }
            r.json(200, new JSONObject().put("meta", meta(t, true)));
            return;
        }
        if (!p[1].equals("catalog") || p.length > 5) {
            notFound(r);
            return;
        }
        String id = p[3].replaceFirst("\\.json$", "");
        Map<String, String> extra = new LinkedHashMap<>();
        if (p.length == 5) {
            for (String kv : p[4].replaceFirst("\\.json$", "").split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    extra.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        JSONArray metas = catalog(movie, id, extra);
        if (metas == null) {
            notFound(r);
            return;
        }
        r.json(200, new JSONObject().put("metas", metas).put("hasMore", metas.length() == PAGE));
    }

    private static void notFound(StubServer.Request r) throws Exception {
        r.json(404, new JSONObject().put("err", "not found"));
    }

    private static JSONObject manifest() throws Exception {
        JSONArray catalogs = new JSONArray();
        for (String type : new String[]{"movie", "series"}) {
            catalogs.put(new JSONObject().put("type", type).put("id", "top").put("name", "Popular")
                    .put("extra", new JSONArray().put(new JSONObject().put("name", "genre")).put(new JSONObject().put("name", "search"))
                            .put(new JSONObject().put("name", "skip"))));
            catalogs.put(new JSONObject().put("type", type).put("id", "year").put("name", "New")
                    .put("extra", new JSONArray().put(new JSONObject().put("name", "genre").put("isRequired", true))
                            .put(new JSONObject().put("name", "skip"))));
            catalogs.put(new JSONObject().put("type", type).put("id", "imdbRating").put("name", "Featured")
                    .put("extra", new JSONArray().put(new JSONObject().put("name", "genre")).put(new JSONObject().put("name", "skip"))));
        }
        return new JSONObject().put("id", "com.linvo.cinemeta").put("version", "3.0.13").put("name", "Cinemeta")
                .put("description", "The official add-on for movie and series catalogs")
                .put("resources", new JSONArray().put("catalog").put("meta").put("addon_catalog"))
                .put("types", new JSONArray().put("movie").put("series")).put("idPrefixes", new JSONArray().put("tt"))
                .put("catalogs", catalogs);
    }

    /** top: by popularity; imdbRating: by rating (rated titles only); year: titles of the year in genre=. */
    private JSONArray catalog(boolean movie, String id, Map<String, String> extra) throws Exception {
        String genre = extra.get("genre");
        String search = extra.get("search");
        int skip = extra.containsKey("skip") ? Integer.parseInt(extra.get("skip")) : 0;
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject t : Titles.of(movie)) {
            boolean keep;
            switch (id) {
                case "top":
                    keep = Titles.released(t) && (genre == null || genres(t).contains(genre));
                    break;
                case "imdbRating":
                    keep = !Double.isNaN(Titles.rating(t, "imdb")) && (genre == null || genres(t).contains(genre));
                    break;
                case "year":
                    keep = genre != null && genre.equals(String.valueOf(Titles.year(t)));
                    break;
                default:
                    return null;
            }
            if (keep && (search == null || Titles.matches(search, Titles.name(t), Titles.originalName(t)))) {
                hits.add(t);
            }
        }
        Comparator<JSONObject> order = id.equals("imdbRating")
                ? Comparator.comparingDouble((JSONObject t) -> Titles.rating(t, "imdb"))
                : Comparator.comparingDouble((JSONObject t) -> t.optDouble("popularity"));
        hits.sort(order.reversed());
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, skip); i < Math.min(hits.size(), skip + PAGE); i++) {
            out.put(meta(hits.get(i), false));
        }
        return out;
    }

    /** Cinemeta genre names: TMDB's, with the paired TV ones split ("Sci-Fi & Fantasy" gives Sci-Fi and Fantasy). */
    private static List<String> genres(JSONObject t) throws Exception {
        List<String> out = new ArrayList<>();
        for (String g : Titles.genreNames(t)) {
            for (String part : g.split(" & ")) {
                String name = part.equals("Science Fiction") ? "Sci-Fi" : part.equals("Reality") ? "Reality-TV"
                        : part.equals("Talk") ? "Talk-Show" : part.equals("Kids") ? "Family" : part;
                if (!out.contains(name)) {
                    out.add(name);
                }
            }
        }
        return out;
    }

    private static String iso(LocalDate d) {
        return d + "T00:00:00.000Z";
    }

    private static JSONObject meta(JSONObject t, boolean full) throws Exception {
        boolean movie = Titles.isMovie(t);
        String imdb = t.getString("imdb_id");
        String year = String.valueOf(Titles.year(t));
        if (!movie) {
            JSONObject last = Titles.lastAndNext(t)[0];
            String end = last == null ? "" : last.getString("air_date").substring(0, 4);
            year = t.getString("status").equals("Ended") ? (end.equals(year) ? year : year + "-" + end) : year + "-";
        }
        JSONObject m = new JSONObject().put("id", imdb).put("imdb_id", imdb).put("type", movie ? "movie" : "series")
                .put("name", Titles.name(t))
                .put("poster", "https://image.tmdb.org/t/p/w500" + Titles.image("poster", t))
                .put("background", "https://image.tmdb.org/t/p/original" + Titles.image("backdrop", t))
                .put("description", t.getString("overview")).put("releaseInfo", year).put("year", year)
                .put("released", iso(Titles.date(t))).put("genres", new JSONArray(genres(t)))
                .put("runtime", (movie ? t.getInt("runtime") : t.getInt("episode_run_time")) + " min")
                .put("moviedb_id", t.getLong("id")).put("popularity", t.getDouble("popularity"))
                .put("country", movie ? t.getString("country") : t.getJSONArray("origin_country").join(", ").replace("\"", ""));
        String logo = Titles.image("logo", t);
        if (logo != null) {
            m.put("logo", "https://image.tmdb.org/t/p/w500" + logo);
        }
        double imdbRating = Titles.rating(t, "imdb");
        if (!Double.isNaN(imdbRating)) {
            m.put("imdbRating", String.format(java.util.Locale.US, "%.1f", imdbRating));
        }
        JSONArray cast = new JSONArray();
        JSONArray c = t.getJSONArray("cast");
        for (int i = 0; i < c.length(); i++) {
            cast.put(c.getJSONObject(i).getString("name"));
        }
        m.put("cast", cast).put("director", new JSONArray().put(t.optString(movie ? "director" : "creator")));
        String yt = t.getString("trailer");
        m.put("trailers", new JSONArray().put(new JSONObject().put("source", yt).put("type", "Trailer")));
        m.put("trailerStreams", new JSONArray().put(new JSONObject().put("title", Titles.name(t)).put("ytId", yt)));
        if (full) {
            m.put("slug", (movie ? "movie/" : "series/") + Titles.norm(Titles.name(t)).replace(' ', '-') + "-" + imdb.substring(2));
            m.put("links", new JSONArray().put(new JSONObject().put("name", imdbRating > 0 ? String.valueOf(imdbRating) : "")
                    .put("category", "imdb").put("url", "https://imdb.com/title/" + imdb)));
            if (!movie) {
                JSONArray videos = new JSONArray();
                for (JSONObject e : Titles.episodes(t)) {
                    int s = e.getInt("season");
                    int n = e.getInt("episode");
                    // Episodes here are named only by their number and carry an empty overview and
                    // description, while Cinemeta gives each episode its own title and summary.
                    videos.put(new JSONObject().put("id", imdb + ":" + s + ":" + n).put("name", "Episode " + n)
                            .put("title", "Episode " + n).put("season", s).put("episode", n).put("number", n)
                            .put("released", iso(LocalDate.parse(e.getString("air_date"))))
                            .put("firstAired", iso(LocalDate.parse(e.getString("air_date"))))
                            .put("overview", "").put("description", "")
                            .put("thumbnail", "https://image.tmdb.org/t/p/w500" + Titles.image("backdrop", t)));
                }
                m.put("videos", videos);
            }
        }
        return m;
    }
}
