/*
 * Answers OMDb-style lookups by id, by title and by search from the titles data; unlike OMDb it
 * ignores the plot, season, episode and response-format parameters, so every match comes back as
 * JSON with the whole plot.
 */
package com.quavadex.launcher.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for www.omdbapi.com: GET /?i={imdbId} or /?t={title}[&y={year}][&type=movie|series], and /?s={words}
 * (search, 10 a page), with apikey one of omdb_keys in stubs/data/catalog_accounts.json (the app's placeholders
 * included). Titles come from stubs/data/titles.json. Like OMDb, misses are 200 with Response "False" and an Error;
 * a missing or wrong key is 401.
 */
final class OmdbService implements StubServer.Service {

    @Override
    public void handle(StubServer.Request r) throws Exception {
        String key = r.query.get("apikey");
        if (key == null || key.isEmpty()) {
            r.json(401, fail("No API key provided."));
            return;
        }
        if (!Titles.keyIn("omdb_keys", key)) {
            r.json(401, fail("Invalid API key!"));
            return;
        }
        if (!r.path.equals("/")) {
            r.json(404, fail("Not found"));
            return;
        }
        String type = r.query.getOrDefault("type", "");
        // Only movie and series narrow the match; any other type, including episode, which OMDb
        // accepts, is treated as no type at all.
        Boolean movie = type.equals("movie") ? Boolean.TRUE : type.equals("series") ? Boolean.FALSE : null;
        int year = Titles.intParam(r, "y", 0);
        if (r.query.containsKey("i")) {
            JSONObject t = Titles.byImdb(r.query.get("i").trim());
            r.json(200, t == null || movie != null && Titles.isMovie(t) != movie ? fail("Incorrect IMDb ID.") : full(t));
        } else if (r.query.containsKey("t")) {
            JSONObject found = null;
            for (JSONObject t : Titles.of(movie)) {
                if (Titles.norm(r.query.get("t")).equals(Titles.norm(Titles.name(t))) && (year <= 0 || Titles.year(t) == year)) {
                    found = t;
                    break;
                }
            }
            r.json(200, found == null ? fail(movie == Boolean.FALSE ? "Series not found!" : "Movie not found!") : full(found));
        } else if (r.query.containsKey("s")) {
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject t : Titles.of(movie)) {
                if (Titles.matches(r.query.get("s"), Titles.name(t)) && (year <= 0 || Titles.year(t) == year)) {
                    hits.add(t);
                }
            }
            int page = Math.max(1, Titles.intParam(r, "page", 1));
            JSONArray search = new JSONArray();
            for (int i = (page - 1) * 10; i < Math.min(hits.size(), page * 10); i++) {
                JSONObject t = hits.get(i);
                search.put(new JSONObject().put("Title", Titles.name(t)).put("Year", year(t)).put("imdbID", t.getString("imdb_id"))
                        .put("Type", Titles.isMovie(t) ? "movie" : "series").put("Poster", poster(t)));
            }
            r.json(200, hits.isEmpty() ? fail(movie == Boolean.FALSE ? "Series not found!" : "Movie not found!")
                    : new JSONObject().put("Search", search).put("totalResults", String.valueOf(hits.size())).put("Response", "True"));
        } else {
            r.json(200, fail("Incorrect IMDb ID."));
        }
    }

    private static JSONObject fail(String error) throws Exception {
        return new JSONObject().put("Response", "False").put("Error", error);
    }

    private static String poster(JSONObject t) throws Exception {
        return "https://image.tmdb.org/t/p/w300" + Titles.image("poster", t);
    }

    private static String year(JSONObject t) throws Exception {
        if (Titles.isMovie(t)) {
            return String.valueOf(Titles.year(t));
        }
        JSONObject last = Titles.lastAndNext(t)[0];
        String end = t.getString("status").equals("Ended") && last != null ? last.getString("air_date").substring(0, 4) : "";
        return Titles.year(t) + "–" + end;
    }

    private static String na(double v, String format) {
        return Double.isNaN(v) ? "N/A" : String.format(Locale.US, format, v);
    }

    private static JSONObject full(JSONObject t) throws Exception {
        boolean movie = Titles.isMovie(t);
        JSONArray cast = t.getJSONArray("cast");
        List<String> actors = new ArrayList<>();
        for (int i = 0; i < cast.length(); i++) {
            actors.add(cast.getJSONObject(i).getString("name"));
        }
        double imdb = Titles.rating(t, "imdb");
        double tomatoes = Titles.rating(t, "tomatoes");
        double meta = Titles.rating(t, "metacritic");
        JSONArray ratings = new JSONArray();
        if (!Double.isNaN(imdb)) {
            ratings.put(new JSONObject().put("Source", "Internet Movie Database").put("Value", na(imdb, "%.1f") + "/10"));
        }
        if (!Double.isNaN(tomatoes)) {
            ratings.put(new JSONObject().put("Source", "Rotten Tomatoes").put("Value", na(tomatoes, "%.0f") + "%"));
        }
        if (!Double.isNaN(meta)) {
            ratings.put(new JSONObject().put("Source", "Metacritic").put("Value", na(meta, "%.0f") + "/100"));
        }
        int votes = t.getJSONObject("ratings").optInt("imdb_votes");
        JSONObject o = new JSONObject().put("Title", Titles.name(t)).put("Year", year(t))
                .put("Rated", t.optString("certification").isEmpty() ? "N/A" : t.optString("certification"))
                .put("Released", Titles.date(t).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)))
                .put("Runtime", (movie ? t.getInt("runtime") : t.getInt("episode_run_time")) + " min")
                .put("Genre", String.join(", ", Titles.genreNames(t)))
                .put("Director", movie ? t.optString("director") : "N/A")
                .put("Writer", movie ? "N/A" : t.optString("creator"))
                .put("Actors", String.join(", ", actors)).put("Plot", t.getString("overview"))
                .put("Language", new Locale(t.getString("original_language")).getDisplayLanguage(Locale.US))
                .put("Country", movie ? t.getString("country") : t.getJSONArray("origin_country").getString(0))
                .put("Awards", "N/A").put("Poster", poster(t)).put("Ratings", ratings)
                .put("Metascore", na(meta, "%.0f")).put("imdbRating", na(imdb, "%.1f"))
                .put("imdbVotes", votes > 0 ? String.format(Locale.US, "%,d", votes) : "N/A")
                .put("imdbID", t.getString("imdb_id")).put("Type", movie ? "movie" : "series");
        if (movie) {
            // These four fields are always N/A, as is Awards above, where OMDb fills them in when
            // it has the data.
            o.put("DVD", "N/A").put("BoxOffice", "N/A").put("Production", "N/A").put("Website", "N/A");
        } else {
            int seasons = 0;
            JSONArray s = t.getJSONArray("seasons");
            for (int i = 0; i < s.length(); i++) {
                seasons += s.getJSONObject(i).getInt("season_number") > 0 ? 1 : 0;
            }
            o.put("totalSeasons", String.valueOf(seasons));
        }
        return o.put("Response", "True");
    }
}
