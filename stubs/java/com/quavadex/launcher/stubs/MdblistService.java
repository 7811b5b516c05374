/*
 * Serves the MDBList API and list pages from stubs/data/catalog_accounts.json and the Titles
 * catalog, building each title, rating and list item when it is asked for. handle checks the key
 * and answers /user without counting it. Every other API call goes through admit before it is
 * routed. Request counts live only in this object's two maps, so they start empty whenever the
 * service is created, whereas MDBList keeps each key's usage on its own side.
 */
package com.quavadex.launcher.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for api.mdblist.com and the list pages of mdblist.com. API (apikey query parameter, checked against the
 * accounts in stubs/data/catalog_accounts.json; a wrong key gets 403 "Invalid API key!"): GET /user,
 * GET /{imdb|tmdb|tvdb}/{movie|show|any}/{id} (a title with its ratings), POST /rating/{movie|show}/{source}
 * ({"ids":[...],"provider":"imdb"|"tmdb"}; answers an array of {provider_id, ratings, provider_rating} entries,
 * the shape ImdbRatingProvider / RatingsFetcher.addProviderRating read), GET /lists/user, GET /lists/{id}[/items]
 * and /lists/{user}/{slug}[/items] (items: one array in list order, as CatalogRepository reads it). Each key may
 * make per_minute requests a minute (429 with Retry-After after that) and its daily quota a day. Site: /lists/{user}/{slug} (HTML page) and /lists/{user}/{slug}/json (public lists).
 */
final class MdblistService implements StubServer.Service {

    private final Map<String, Deque<Long>> recent = new HashMap<>();
    private final Map<String, Integer> today = new HashMap<>();

    @Override
    public void handle(StubServer.Request r) throws Exception {
        JSONObject cfg = Titles.accounts().getJSONObject("mdblist");
        String[] p = r.path.replaceAll("/+$", "").split("/");
        if (!r.host.equals("api.mdblist.com")) {
            site(r, cfg, p);
            return;
        }
        JSONObject user = null;
        JSONArray users = cfg.getJSONArray("users");
        String key = r.query.get("apikey");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("apikey").equals(key)) {
                user = users.getJSONObject(i);
            }
        }
        if (user == null) {
            r.json(403, new JSONObject().put("error", "Invalid API key!"));
            return;
        }
        if (p.length == 2 && p[1].equals("user")) {
            int used = count(key, false);
            int daily = user.getInt("daily");
            r.json(200, new JSONObject().put("user_id", user.getInt("user_id")).put("user_name", user.getString("user_name"))
                    .put("patron_status", user.getString("patron_status")).put("api_requests", daily)
                    .put("api_requests_count", used).put("rate_limit_remaining", Math.max(0, daily - used)));
            return;
        }
        if (!admit(r, cfg, user)) {
            return;
        }
        if (p.length == 4 && p[1].equals("rating") && r.method.equals("POST")) {
            rating(r, user, p[2], p[3]);
        } else if (p.length == 4 && r.method.equals("GET") && p[1].matches("imdb|tmdb|tvdb")) {
            JSONObject t = lookup(p[1], p[2], p[3]);
            if (t == null) {
                r.json(404, new JSONObject().put("response", false).put("error", "Not found"));
            } else {
                r.json(200, title(t));
            }
        } else if (p.length >= 3 && p[1].equals("lists") && r.method.equals("GET")) {
            lists(r, cfg, user, p);
        } else {
            r.json(404, new JSONObject().put("error", "Not found"));
        }
    }

    /** Counts the request against the key's minute and day; false (and a 429 sent) when a limit is passed. */
    private synchronized boolean admit(StubServer.Request r, JSONObject cfg, JSONObject user) throws Exception {
        String key = user.getString("apikey");
        int perMinute = Integer.getInteger("stubs.mdblist.perMinute", cfg.getInt("per_minute"));
        long now = System.currentTimeMillis();
        Deque<Long> q = recent.computeIfAbsent(key, k -> new ArrayDeque<>());
        while (!q.isEmpty() && q.peekFirst() <= now - 60_000) {
            q.pollFirst();
        }
        if (count(key, false) >= user.getInt("daily")) {
            long wait = java.time.Duration.between(ZonedDateTime.now(ZoneOffset.UTC),
                    LocalDate.now(ZoneOffset.UTC).plusDays(1).atStartOfDay(ZoneOffset.UTC)).getSeconds() + 1;
            r.exchange.getResponseHeaders().set("Retry-After", String.valueOf(wait));
            r.json(429, new JSONObject().put("error", "API Limit Reached!"));
            return false;
        }
        if (q.size() >= perMinute) {
            long wait = Math.max(1, (q.peekFirst() + 60_000 - now + 999) / 1000);
            r.exchange.getResponseHeaders().set("Retry-After", String.valueOf(wait));
            r.exchange.getResponseHeaders().set("X-RateLimit-Limit", String.valueOf(perMinute));
            r.exchange.getResponseHeaders().set("X-RateLimit-Remaining", "0");
            r.json(429, new JSONObject().put("error", "Rate limit exceeded, " + perMinute + " requests per minute. Try again in " + wait + " seconds."));
            return false;
        }
        q.addLast(now);
        count(key, true);
        r.exchange.getResponseHeaders().set("X-RateLimit-Limit", String.valueOf(perMinute));
        r.exchange.getResponseHeaders().set("X-RateLimit-Remaining", String.valueOf(perMinute - q.size()));
        return true;
    }

    private synchronized int count(String key, boolean add) {
        String k = key + "@" + LocalDate.now(ZoneOffset.UTC);
        int n = today.getOrDefault(k, 0) + (add ? 1 : 0);
        today.put(k, n);
        return n;
    }

    private static JSONObject lookup(String provider, String type, String id) throws Exception {
        if (!type.matches("movie|show|any")) {
            return null;
        }
        for (JSONObject t : Titles.of(type.equals("any") ? null : type.equals("movie"))) {
            String have = provider.equals("imdb") ? t.getString("imdb_id")
                    : provider.equals("tmdb") ? String.valueOf(t.getLong("id")) : t.optString("tvdb_id");
            if (have.equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** The ratings of a title, MDBList style: value in the source's own scale, score 0-100. */
    static JSONArray ratings(JSONObject t) throws Exception {
        JSONArray out = new JSONArray();
        String[] sources = {"imdb", "metacritic", "metacriticuser", "trakt", "tomatoes", "popcorn", "tmdb", "letterboxd", "rogerebert", "myanimelist"};
        for (String s : sources) {
            // Votes for sources other than IMDb and TMDB are made up as 60% of the TMDB vote
            // count, so 1000 TMDB votes give 600. MDBList reports each source's own count.
            double value = s.equals("tmdb") ? (t.getInt("vote_count") > 0 ? Math.round(t.getDouble("vote_average") * 10) : Double.NaN)
                    : Titles.rating(t, s);
            JSONObject o = new JSONObject().put("source", s);
            if (Double.isNaN(value)) {
                o.put("value", JSONObject.NULL).put("score", JSONObject.NULL).put("votes", JSONObject.NULL);
            } else {
                double score = s.equals("imdb") ? value * 10 : s.equals("letterboxd") ? value * 20 : value;
                o.put("value", value).put("score", (int) Math.round(score));
                o.put("votes", s.equals("imdb") ? t.getJSONObject("ratings").optInt("imdb_votes")
                        : s.equals("tmdb") ? t.getInt("vote_count") : (int) (t.getInt("vote_count") * 0.6));
            }
            if (s.equals("imdb")) {
                o.put("url", "https://www.imdb.com/title/" + t.getString("imdb_id") + "/");
            }
            out.put(o);
        }
        return out;
    }

    private static int score(JSONArray ratings) throws Exception {
        double sum = 0;
        int n = 0;
        for (int i = 0; i < ratings.length(); i++) {
            JSONObject o = ratings.getJSONObject(i);
            if (!o.isNull("score")) {
                sum += o.getInt("score");
                n++;
            }
        }
        return n == 0 ? 0 : (int) Math.round(sum / n);
    }

    private static JSONObject title(JSONObject t) throws Exception {
        boolean movie = Titles.isMovie(t);
        JSONArray ratings = ratings(t);
        JSONArray genres = new JSONArray();
        for (String g : Titles.genreNames(t)) {
            genres.put(new JSONObject().put("id", Titles.genreMap(movie).get(g)).put("title", g.toLowerCase(Locale.ROOT)));
        }
        int score = score(ratings);
        // The Trakt id is the TMDB id less 700000, and streams, watch_providers and keywords are
        // always empty. MDBList gives a title's actual Trakt id and, for many titles, filled
        // streams, providers and keywords.
        JSONObject o = new JSONObject().put("title", Titles.name(t)).put("year", Titles.year(t))
                .put("released", Titles.date(t).toString()).put("description", t.getString("overview"))
                .put("runtime", movie ? t.getInt("runtime") : t.getInt("episode_run_time"))
                .put("score", score).put("score_average", score).put("type", movie ? "movie" : "show")
                .put("ids", new JSONObject().put("imdb", t.getString("imdb_id")).put("tmdb", t.getLong("id"))
                        .put("trakt", t.getLong("id") - 700000).put("tvdb", t.has("tvdb_id") ? t.get("tvdb_id") : JSONObject.NULL).put("mal", JSONObject.NULL))
                .put("imdbid", t.getString("imdb_id")).put("tmdbid", t.getLong("id"))
                .put("ratings", ratings).put("genres", genres)
                .put("language", t.getString("original_language")).put("spoken_language", t.getString("original_language"))
                .put("country", movie ? t.getString("country").toLowerCase(Locale.ROOT)
                        : t.getJSONArray("origin_country").getString(0).toLowerCase(Locale.ROOT))
                .put("certification", t.optString("certification"))
                .put("poster", "https://image.tmdb.org/t/p/w500" + Titles.image("poster", t))
                .put("backdrop", "https://image.tmdb.org/t/p/w1280" + Titles.image("backdrop", t))
                .put("trailer", "https://youtube.com/watch?v=" + t.getString("trailer"))
                .put("streams", new JSONArray()).put("watch_providers", new JSONArray()).put("keywords", new JSONArray());
        if (!movie) {
            o.put("status", t.getString("status"));
        }
        return o;
    }

    private void rating(StubServer.Request r, JSONObject user, String type, String source) throws Exception {
        if (!type.matches("movie|show")) {
            r.json(404, new JSONObject().put("error", "Not found"));
            return;
        }
        JSONObject body;
        try {
            body = new JSONObject(r.body);
        } catch (Exception e) {
            r.json(400, new JSONObject().put("error", "Invalid JSON body"));
            return;
        }
        JSONArray ids = body.optJSONArray("ids");
        String provider = body.optString("provider", "tmdb");
        int max = user.getString("patron_status").equals("free") ? 10 : 100;
        if (ids == null || !provider.matches("imdb|tmdb|tvdb")) {
            r.json(400, new JSONObject().put("error", "ids and a provider of imdb, tmdb or tvdb are required"));
            return;
        }
        if (ids.length() > max) {
            r.json(400, new JSONObject().put("error", "Too many ids, at most " + max + " per request"));
            return;
        }
        // one entry per id the service knows, as the app reads it (RatingsFetcher.addProviderRating): the id under
        // provider_id, the title's ratings (source/value/score/votes) and the asked-for source's value as provider_rating
        JSONArray out = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            String id = String.valueOf(ids.get(i));
            JSONObject t = lookup(provider, type, id);
            if (t == null) {
                continue;
            }
            JSONArray rs = ratings(t);
            Object value = JSONObject.NULL;
            for (int j = 0; j < rs.length(); j++) {
                if (rs.getJSONObject(j).getString("source").equals(source)) {
                    value = rs.getJSONObject(j).get("value");
                }
            }
            if (source.equals("score")) {
                value = score(rs);
            }
            out.put(new JSONObject().put("provider_id", id).put("mediatype", type)
                    .put("ids", new JSONObject().put("imdb", t.getString("imdb_id")).put("tmdb", t.getLong("id")))
                    .put("title", Titles.name(t)).put("year", Titles.year(t))
                    .put("provider_rating", value).put("ratings", rs));
        }
        r.json(200, out);
    }

    private static JSONObject findList(JSONObject cfg, String[] p, int from) throws Exception {
        JSONArray lists = cfg.getJSONArray("lists");
        for (int i = 0; i < lists.length(); i++) {
            JSONObject l = lists.getJSONObject(i);
            boolean byId = p.length > from && String.valueOf(l.getInt("id")).equals(p[from]);
            boolean bySlug = p.length > from + 1 && l.getString("user_name").equalsIgnoreCase(p[from])
                    && l.getString("slug").equalsIgnoreCase(p[from + 1]);
            if (byId || bySlug) {
                return l;
            }
        }
        return null;
    }

    private static JSONObject info(JSONObject l) throws Exception {
        return new JSONObject().put("id", l.getInt("id")).put("name", l.getString("name")).put("slug", l.getString("slug"))
                .put("description", l.optString("description")).put("user_name", l.getString("user_name"))
                .put("private", l.optBoolean("private")).put("dynamic", false).put("mediatype", JSONObject.NULL)
                .put("items", l.getJSONArray("items").length()).put("likes", 0);
    }

    /** The list's titles as MDBList list items, in list order (rank). */
    private static List<JSONObject> items(JSONObject l) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ids = l.getJSONArray("items");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject t = Titles.byImdb(ids.getString(i));
            if (t == null) {
                continue;
            }
            boolean movie = Titles.isMovie(t);
            JSONObject o = new JSONObject().put("id", t.getLong("id")).put("rank", i + 1).put("adult", 0)
                    .put("title", Titles.name(t)).put("imdb_id", t.getString("imdb_id"))
                    .put("tvdb_id", t.has("tvdb_id") ? t.get("tvdb_id") : JSONObject.NULL)
                    .put("mediatype", movie ? "movie" : "show").put("release_year", Titles.year(t))
                    .put("language", t.getString("original_language")).put("spoken_language", t.getString("original_language"));
            o.put("score", score(ratings(t))).put("released", Titles.date(t).toString());
            out.add(o);
        }
        return out;
    }

    private void lists(StubServer.Request r, JSONObject cfg, JSONObject user, String[] p) throws Exception {
        if (p[2].equals("user") && p.length == 3) {
            JSONArray mine = new JSONArray();
            JSONArray lists = cfg.getJSONArray("lists");
            for (int i = 0; i < lists.length(); i++) {
                if (lists.getJSONObject(i).getString("user_name").equals(user.getString("user_name"))) {
                    mine.put(info(lists.getJSONObject(i)));
                }
            }
            r.json(200, mine);
            return;
        }
        boolean wantItems = p[p.length - 1].equals("items");
        JSONObject l = findList(cfg, p, 2);
        int idParts = l == null ? 0 : String.valueOf(l.getInt("id")).equals(p[2]) ? 1 : 2;
        if (l == null || p.length != 2 + idParts + (wantItems ? 1 : 0)) {
            r.json(404, new JSONObject().put("error", "List not found"));
            return;
        }
        if (l.optBoolean("private") && !l.getString("user_name").equals(user.getString("user_name"))) {
            r.json(403, new JSONObject().put("error", "List is private"));
            return;
        }
        if (!wantItems) {
            r.json(200, new JSONArray().put(info(l)));
            return;
        }
        List<JSONObject> all = items(l);
        String sort = r.query.getOrDefault("sort", "rank");
        Comparator<JSONObject> c;
        switch (sort) {
            case "rank":
                c = Comparator.comparingInt((JSONObject o) -> o.optInt("rank"));
                break;
            case "score":
                c = Comparator.comparingInt((JSONObject o) -> o.optInt("score"));
                break;
            case "title":
                c = Comparator.comparing((JSONObject o) -> o.optString("title"));
                break;
            case "released":
            case "year":
                c = Comparator.comparing((JSONObject o) -> o.optString("released"));
                break;
            default:
                r.json(400, new JSONObject().put("error", "Invalid sort"));
                return;
        }
        all.sort("desc".equals(r.query.get("order")) ? c.reversed() : c);
        int offset = Math.max(0, Titles.intParam(r, "offset", 0));
        int limit = Titles.intParam(r, "limit", 1000);
        limit = limit < 1 ? 1000 : limit;
        List<JSONObject> pageItems = all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit));
        r.exchange.getResponseHeaders().set("X-Total-Items", String.valueOf(all.size()));
        r.exchange.getResponseHeaders().set("X-Has-More", String.valueOf(offset + limit < all.size()));
        // the app reads the items as one array (CatalogRepository), movies and shows together in list order
        r.json(200, new JSONArray(pageItems));
    }

    /** mdblist.com: the public list page (HTML) and its /json export; private or unknown lists are "Page Not Found". */
    private void site(StubServer.Request r, JSONObject cfg, String[] p) throws Exception {
        JSONObject l = p.length >= 4 && p[1].equals("lists") ? findList(cfg, p, 2) : null;
        boolean json = p.length == 5 && p[4].equals("json");
        if (l == null || l.optBoolean("private") || !(p.length == 4 || json) || String.valueOf(l.getInt("id")).equals(p[2])) {
            r.send(404, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>Page Not Found - mdblist.com</title></head>"
                    + "<body><h1>Page Not Found</h1></body></html>");
            return;
        }
        List<JSONObject> all = items(l);
        if (json) {
            r.json(200, new JSONArray(all));
            return;
        }
        StringBuilder rows = new StringBuilder();
        for (JSONObject o : all) {
            rows.append("<tr><td>").append(o.getInt("rank")).append("</td><td><a href=\"/")
                    .append(o.getString("mediatype")).append('/').append(o.getString("imdb_id")).append("\">")
                    .append(esc(o.getString("title"))).append("</a></td><td>").append(o.getInt("release_year")).append("</td></tr>");
        }
        // The page holds only a title, a heading, the description and a rank/title/year table, far
        // less than the real mdblist.com list page.
        r.send(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>" + esc(l.getString("name"))
                + ", a list by " + esc(l.getString("user_name")) + " - mdblist.com</title></head><body><h1>"
                + esc(l.getString("name")) + "</h1><p>" + esc(l.optString("description")) + "</p><table>" + rows
                + "</table></body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
