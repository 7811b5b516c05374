/*
 * Answers TMDB v3 paths from the shared title data. handle checks the key, then the method, then
 * the page, and routes by path segment to the builders; any route that yields null becomes the 404
 * body. Lists go through page, which slices twenty per page and turns each title into a result
 * item, while people from search pass through unchanged because they have no overview.
 */
package com.quavadex.launcher.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for api.themoviedb.org (API v3): search (movie, tv, multi), discover, trending, the movie and tv lists
 * (now_playing, upcoming, popular, top_rated, on_the_air, airing_today), find by IMDb id, movie/tv details (with
 * append_to_response), external_ids, images, credits, watch/providers (stubs/data/providers.json) and recommendations. Answers come from stubs/data/titles.json; the
 * api_key query parameter (or a Bearer token) must be one of tmdb_keys in stubs/data/catalog_accounts.json, the
 * app's placeholder "YOUR_TMDB_API_KEY" included. Errors use TMDB's status_code / status_message bodies.
 */
final class TmdbService implements StubServer.Service {

    private static final int PER_PAGE = 20;

    @Override
    public void handle(StubServer.Request r) throws Exception {
        String auth = r.header("Authorization");
        String key = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : r.query.get("api_key");
        if (!Titles.keyIn("tmdb_keys", key)) {
            r.json(401, error(7, "Invalid API key: You must be granted a valid key."));
            return;
        }
        if (!r.method.equals("GET")) {
            r.json(405, error(3, "Authentication failed: You do not have permissions to access the service."));
            return;
        }
        String[] s = r.path.replaceAll("/+$", "").split("/");
        if (s.length < 3 || !s[1].equals("3")) {
            notFound(r);
            return;
        }
        String[] p = Arrays.copyOfRange(s, 2, s.length);
        int page = Titles.intParam(r, "page", 1);
        boolean listCall = !(p.length >= 2 && (p[0].equals("movie") || p[0].equals("tv")) && p[1].matches("\\d+")
                && (p.length == 2 || p[2].equals("external_ids") || p[2].equals("images"))) && !p[0].equals("find");
        if (listCall && (page < 1 || page > 500)) {
            r.json(400, error(22, "Invalid page: Pages start at 1 and max at 500. They are expected to be an integer."));
            return;
        }
        Object answer = null;
        if (p[0].equals("search") && p.length == 2) {
            answer = search(r, p[1], page);
        } else if (p[0].equals("discover") && p.length == 2 && (p[1].equals("movie") || p[1].equals("tv"))) {
            answer = discover(r, p[1].equals("movie"), page);
        } else if (p[0].equals("trending") && p.length == 3 && (p[2].equals("day") || p[2].equals("week"))) {
            answer = trending(p[1], p[2].equals("day"), page);
        } else if (p[0].equals("find") && p.length == 2) {
            answer = find(r, p[1]);
        } else if ((p[0].equals("movie") || p[0].equals("tv")) && p.length == 2 && !p[1].matches("\\d+")) {
            answer = namedList(p[0].equals("movie"), p[1], page);
        } else if ((p[0].equals("movie") || p[0].equals("tv")) && p.length >= 2 && p[1].matches("\\d+")) {
            JSONObject t = Titles.byId(p[0].equals("movie"), Long.parseLong(p[1]));
            if (t != null) {
                answer = p.length == 2 ? details(r, t)
                        : p.length == 3 ? part(r, t, p[2], page)
                        : p.length == 4 && p[2].equals("watch") ? part(r, t, "watch/" + p[3], page) : null;
            }
        }
        if (answer == null) {
            notFound(r);
        } else {
            r.json(200, answer);
        }
    }

    static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("status_code", code).put("status_message", message).put("success", false);
    }

    private static void notFound(StubServer.Request r) throws Exception {
        r.json(404, error(34, "The resource you requested could not be found."));
    }

    /** A title as it appears in result lists (search, discover, trending, ...). */
    static JSONObject item(JSONObject t, boolean withType) throws Exception {
        boolean movie = Titles.isMovie(t);
        JSONObject o = new JSONObject().put("adult", false).put("backdrop_path", Titles.image("backdrop", t))
                .put("id", t.getLong("id"));
        o.put(movie ? "title" : "name", Titles.name(t));
        o.put(movie ? "original_title" : "original_name", Titles.originalName(t));
        o.put("overview", t.getString("overview")).put("poster_path", Titles.image("poster", t));
        if (withType) {
            o.put("media_type", movie ? "movie" : "tv");
        }
        o.put("original_language", t.getString("original_language"))
                .put("genre_ids", new JSONArray(Titles.genreIds(t)))
                .put("popularity", t.getDouble("popularity"));
        o.put(movie ? "release_date" : "first_air_date", Titles.date(t).toString());
        if (movie) {
            o.put("video", false);
        } else {
            o.put("origin_country", t.getJSONArray("origin_country"));
        }
        return o.put("vote_average", t.getDouble("vote_average")).put("vote_count", t.getInt("vote_count"));
    }

    /** One page of a list: {page, results, total_pages, total_results}. */
    static JSONObject page(List<JSONObject> all, int page, boolean withType) throws Exception {
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(all.size(), page * PER_PAGE); i++) {
            JSONObject t = all.get(i);
            results.put(t.has("overview") ? item(t, withType) : t);
        }
        return new JSONObject().put("page", page).put("results", results)
                .put("total_pages", Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE))
                .put("total_results", all.size());
    }

    private static Comparator<JSONObject> byPopularity() {
        return Comparator.comparingDouble((JSONObject t) -> t.optDouble("popularity")).reversed();
    }

    private JSONObject search(StubServer.Request r, String type, int page) throws Exception {
        String q = r.query.getOrDefault("query", "");
        List<JSONObject> hits = new ArrayList<>();
        if (!type.equals("person")) {
            Boolean movie = type.equals("multi") ? null : type.equals("movie") ? Boolean.TRUE : type.equals("tv") ? Boolean.FALSE : null;
            if (movie == null && !type.equals("multi")) {
                return null;
            }
            int year = Titles.intParam(r, "year", 0);
            int firstYear = Titles.intParam(r, movie == Boolean.TRUE ? "primary_release_year" : "first_air_date_year", 0);
            for (JSONObject t : Titles.of(movie)) {
                if (!Titles.matches(q, Titles.name(t), Titles.originalName(t))) {
                    continue;
                }
                if (firstYear > 0 && Titles.year(t) != firstYear || year > 0 && Titles.isMovie(t) && Titles.year(t) != year) {
                    continue;
                }
                if (year > 0 && !Titles.isMovie(t) && !airedIn(t, year)) {
                    continue;
                }
                hits.add(t);
            }
        }
        List<JSONObject> people = type.equals("multi") || type.equals("person") ? people(q) : List.of();
        hits.sort(byPopularity());
        List<JSONObject> all = new ArrayList<>(hits);
        all.addAll(people);
        all.sort(byPopularity());
        return page(all, page, type.equals("multi"));
    }

    private static boolean airedIn(JSONObject show, int year) throws Exception {
        for (JSONObject e : Titles.episodes(show)) {
            if (e.getString("air_date").startsWith(year + "-")) {
                return true;
            }
        }
        return false;
    }

    /** Cast members whose name matches, as TMDB person results with the titles they are known for. */
    private static List<JSONObject> people(String q) throws Exception {
        Map<String, JSONObject> byName = new LinkedHashMap<>();
        for (JSONObject t : Titles.of(null)) {
            JSONArray cast = t.getJSONArray("cast");
            for (int i = 0; i < cast.length(); i++) {
                String name = cast.getJSONObject(i).getString("name");
                if (!Titles.matches(q, name)) {
                    continue;
                }
                JSONObject p = byName.get(name);
                if (p == null) {
                    // People here come only from the cast names in the titles, with profile_path
                    // null and gender 0. Their popularity adds a quarter of each matching title's
                    // popularity, unlike TMDB's own person records.
                    p = new JSONObject().put("adult", false).put("id", Titles.personId(name)).put("name", name)
                            .put("original_name", name).put("media_type", "person").put("popularity", 0.0)
                            .put("gender", 0).put("known_for_department", "Acting").put("profile_path", JSONObject.NULL)
                            .put("known_for", new JSONArray());
                    byName.put(name, p);
                }
                p.put("popularity", Math.round((p.getDouble("popularity") + t.getDouble("popularity") / 4) * 10) / 10.0);
                p.getJSONArray("known_for").put(item(t, true));
            }
        }
        return new ArrayList<>(byName.values());
    }

    private JSONObject discover(StubServer.Request r, boolean movie, int page) throws Exception {
        Map<String, String> q = r.query;
        List<Predicate<JSONObject>> tests = new ArrayList<>();
        String with = q.get("with_genres");
        if (with != null && !with.isEmpty()) {
            // "," means all of them, "|" any of them
            boolean any = with.contains("|");
            List<String> wanted = Arrays.asList(with.split("[,|]"));
            tests.add(t -> {
                List<String> ids = ids(t);
                return any ? wanted.stream().anyMatch(ids::contains) : ids.containsAll(wanted);
            });
        }
        String without = q.get("without_genres");
        if (without != null && !without.isEmpty()) {
            List<String> unwanted = Arrays.asList(without.split("[,|]"));
            tests.add(t -> unwanted.stream().noneMatch(ids(t)::contains));
        }
        String lang = q.get("with_original_language");
        if (lang != null && !lang.isEmpty()) {
            List<String> langs = Arrays.asList(lang.split("[,|]"));
            tests.add(t -> langs.contains(t.optString("original_language")));
        }
        range(tests, q, "vote_count", t -> t.optDouble("vote_count"));
        range(tests, q, "vote_average", t -> t.optDouble("vote_average"));
        range(tests, q, "with_runtime", t -> t.optDouble("runtime", t.optDouble("episode_run_time")));
        String datePrefix = movie ? "primary_release_date" : "first_air_date";
        dateRange(tests, q, datePrefix);
        dateRange(tests, q, movie ? "release_date" : "air_date");
        int year = Titles.intParam(r, movie ? "primary_release_year" : "first_air_date_year", 0);
        if (year > 0) {
            tests.add(t -> yearOf(t) == year);
        }
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject t : Titles.of(movie)) {
            if (tests.stream().allMatch(x -> x.test(t))) {
                hits.add(t);
            }
        }
        String sort = q.getOrDefault("sort_by", "popularity.desc");
        String field = sort.replaceAll("\\.(asc|desc)$", "");
        Comparator<JSONObject> c;
        switch (field) {
            case "vote_average":
            case "vote_count":
            case "popularity":
                c = Comparator.comparingDouble((JSONObject t) -> t.optDouble(field));
                break;
            case "primary_release_date":
            case "release_date":
            case "first_air_date":
                c = Comparator.comparing(TmdbService::dateOf);
                break;
            case "title":
            case "name":
            case "original_title":
            case "original_name":
                c = Comparator.comparing((JSONObject t) -> Titles.norm(field.startsWith("original") ? Titles.originalName(t) : Titles.name(t)));
                break;
            default:
                return null;
        }
        hits.sort(sort.endsWith(".asc") ? c : c.reversed());
        return page(hits, page, false);
    }

    private static List<String> ids(JSONObject t) {
        List<String> out = new ArrayList<>();
        try {
            for (Integer id : Titles.genreIds(t)) {
                out.add(String.valueOf(id));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static LocalDate dateOf(JSONObject t) {
        try {
            return Titles.date(t);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int yearOf(JSONObject t) {
        return dateOf(t).getYear();
    }

    private static void range(List<Predicate<JSONObject>> tests, Map<String, String> q, String name,
                              java.util.function.ToDoubleFunction<JSONObject> value) {
        String gte = q.get(name + ".gte");
        String lte = q.get(name + ".lte");
        if (gte != null && !gte.isEmpty()) {
            double min = Double.parseDouble(gte);
            tests.add(t -> value.applyAsDouble(t) >= min);
        }
        if (lte != null && !lte.isEmpty()) {
            double max = Double.parseDouble(lte);
            tests.add(t -> value.applyAsDouble(t) <= max);
        }
    }

    private static void dateRange(List<Predicate<JSONObject>> tests, Map<String, String> q, String name) {
        String gte = q.get(name + ".gte");
        String lte = q.get(name + ".lte");
        if (gte != null && !gte.isEmpty()) {
            LocalDate min = LocalDate.parse(gte);
            tests.add(t -> !dateOf(t).isBefore(min));
        }
        if (lte != null && !lte.isEmpty()) {
            LocalDate max = LocalDate.parse(lte);
            tests.add(t -> !dateOf(t).isAfter(max));
        }
    }

    /** Popularity boosted by how recent the title is; "day" favours the last month, "week" the last half year. */
    private JSONObject trending(String type, boolean day, int page) throws Exception {
        Boolean movie = type.equals("movie") ? Boolean.TRUE : type.equals("tv") ? Boolean.FALSE : null;
        if (movie == null && !type.equals("all")) {
            // Trending people always come back as an empty page here, where TMDB lists people.
            return type.equals("person") ? page(new ArrayList<>(), page, true) : null;
        }
        double window = day ? 30 : 180;
        List<JSONObject> hits = new ArrayList<>();
        Map<JSONObject, Double> score = new java.util.IdentityHashMap<>();
        for (JSONObject t : Titles.of(movie)) {
            long age = Titles.daysSince(t);
            if (age < -30) {
                continue;
            }
            // Trending here is popularity times a recency boost from the release date, not TMDB's
            // activity-based ranking. A title released 15 days ago under day gets recency 1 -
            // 15/30 = 0.5, so popularity times 2. Titles more than 30 days before release are left
            // out.
            double recency = Math.max(0, 1 - Math.abs(age) / window);
            score.put(t, t.getDouble("popularity") * (1 + 2 * recency));
            hits.add(t);
        }
        hits.sort(Comparator.comparingDouble((JSONObject t) -> score.get(t)).reversed());
        return page(hits, page, true);
    }

    private JSONObject namedList(boolean movie, String name, int page) throws Exception {
        LocalDate today = Titles.today();
        List<JSONObject> hits = new ArrayList<>();
        Comparator<JSONObject> order = byPopularity();
        JSONObject dates = null;
        for (JSONObject t : Titles.of(movie)) {
            long age = Titles.daysSince(t);
            boolean keep;
            // now_playing and upcoming use fixed windows around today, 42 days back and 1 to 90
            // days ahead. No region parameter is read, unlike TMDB, which uses a region's release
            // dates.
            switch ((movie ? "movie/" : "tv/") + name) {
                case "movie/now_playing":
                    keep = age >= 0 && age <= 42;
                    dates = new JSONObject().put("maximum", today.toString()).put("minimum", today.minusDays(42).toString());
                    break;
                case "movie/upcoming":
                    keep = age < 0 && age >= -90;
                    dates = new JSONObject().put("maximum", today.plusDays(90).toString()).put("minimum", today.plusDays(1).toString());
                    break;
                case "movie/popular":
                case "tv/popular":
                    keep = true;
                    break;
                case "movie/top_rated":
                case "tv/top_rated":
                    keep = t.getInt("vote_count") >= 200;
                    order = Comparator.comparingDouble((JSONObject x) -> x.optDouble("vote_average")).reversed();
                    break;
                case "tv/on_the_air":
                case "tv/airing_today":
                    keep = airsBetween(t, today, name.equals("airing_today") ? today : today.plusDays(6));
                    break;
                default:
                    return null;
            }
            if (keep) {
                hits.add(t);
            }
        }
        hits.sort(order);
        JSONObject out = page(hits, page, false);
        if (dates != null) {
            out.put("dates", dates);
        }
        return out;
    }

    private static boolean airsBetween(JSONObject show, LocalDate from, LocalDate to) throws Exception {
        for (JSONObject e : Titles.episodes(show)) {
            LocalDate d = LocalDate.parse(e.getString("air_date"));
            if (!d.isBefore(from) && !d.isAfter(to)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject find(StubServer.Request r, String externalId) throws Exception {
        String source = r.query.get("external_source");
        if (source == null || !Arrays.asList("imdb_id", "tvdb_id", "facebook_id", "instagram_id", "twitter_id",
                "tiktok_id", "wikidata_id", "youtube_id", "freebase_mid", "freebase_id", "tvrage_id").contains(source)) {
            return error(47, "The input is not valid.");
        }
        JSONArray movies = new JSONArray();
        JSONArray shows = new JSONArray();
        for (JSONObject t : Titles.of(null)) {
            // Only imdb_id and tvdb_id can match here, and the other accepted sources always give
            // empty lists. Person, episode and season results are always empty, unlike TMDB.
            boolean hit = source.equals("imdb_id") ? t.getString("imdb_id").equals(externalId)
                    : source.equals("tvdb_id") && t.has("tvdb_id") && String.valueOf(t.get("tvdb_id")).equals(externalId);
            if (hit) {
                (Titles.isMovie(t) ? movies : shows).put(item(t, true));
            }
        }
        return new JSONObject().put("movie_results", movies).put("person_results", new JSONArray())
                .put("tv_results", shows).put("tv_episode_results", new JSONArray()).put("tv_season_results", new JSONArray());
    }

    private JSONObject details(StubServer.Request r, JSONObject t) throws Exception {
        boolean movie = Titles.isMovie(t);
        JSONObject o = item(t, false);
        o.remove("genre_ids");
        JSONArray genres = new JSONArray();
        Map<String, Integer> map = Titles.genreMap(movie);
        for (String g : Titles.genreNames(t)) {
            genres.put(new JSONObject().put("id", map.get(g)).put("name", g));
        }
        o.put("genres", genres).put("homepage", "").put("tagline", t.optString("tagline", ""));
        JSONArray countries = new JSONArray();
        JSONArray codes = movie ? new JSONArray().put(t.getString("country")) : t.getJSONArray("origin_country");
        for (int i = 0; i < codes.length(); i++) {
            // Country and language names repeat their codes here, where TMDB gives full names.
            countries.put(new JSONObject().put("iso_3166_1", codes.getString(i)).put("name", codes.getString(i)));
        }
        o.put("production_countries", countries);
        o.put("spoken_languages", new JSONArray().put(new JSONObject().put("iso_639_1", t.getString("original_language"))
                .put("english_name", t.getString("original_language")).put("name", t.getString("original_language"))));
        if (movie) {
            JSONObject c = t.optJSONObject("collection");
            o.put("belongs_to_collection", c == null ? JSONObject.NULL : new JSONObject().put("id", c.getInt("id"))
                    .put("name", c.getString("name")).put("poster_path", JSONObject.NULL).put("backdrop_path", JSONObject.NULL));
            // budget and revenue are always 0 here. Unreleased movies always get Post Production
            // rather than the other statuses TMDB uses, such as Rumored, Planned or In Production.
            o.put("imdb_id", t.getString("imdb_id")).put("runtime", t.getInt("runtime"))
                    .put("status", Titles.released(t) ? "Released" : "Post Production")
                    .put("budget", 0).put("revenue", 0).put("origin_country", new JSONArray().put(t.getString("country")));
        } else {
            JSONObject[] ln = Titles.lastAndNext(t);
            JSONArray seasons = new JSONArray();
            JSONArray src = t.getJSONArray("seasons");
            int episodes = 0;
            int regular = 0;
            for (int i = 0; i < src.length(); i++) {
                JSONObject s = src.getJSONObject(i);
                int n = s.getInt("season_number");
                seasons.put(new JSONObject().put("air_date", Titles.day(s.getString("air_date")).toString())
                        .put("episode_count", s.getInt("episode_count")).put("id", t.getLong("id") * 100 + n)
                        .put("name", s.optString("name", "Season " + n)).put("overview", "")
                        .put("poster_path", Titles.image("poster", t)).put("season_number", n).put("vote_average", 0.0));
                if (n > 0) {
                    episodes += s.getInt("episode_count");
                    regular++;
                }
            }
            // type is always Scripted here. Each show has exactly one network, whose id is a hash
            // of its name, and exactly one creator.
            o.put("seasons", seasons).put("number_of_seasons", regular).put("number_of_episodes", episodes)
                    .put("status", t.getString("status")).put("type", "Scripted")
                    .put("in_production", t.getString("status").equals("Returning Series"))
                    .put("episode_run_time", new JSONArray().put(t.getInt("episode_run_time")))
                    .put("languages", new JSONArray().put(t.getString("original_language")))
                    .put("last_air_date", ln[0] == null ? JSONObject.NULL : ln[0].getString("air_date"))
                    .put("last_episode_to_air", episode(t, ln[0])).put("next_episode_to_air", episode(t, ln[1]))
                    .put("networks", new JSONArray().put(new JSONObject().put("id", Math.floorMod(t.getString("network").hashCode(), 9000))
                            .put("name", t.getString("network")).put("logo_path", JSONObject.NULL).put("origin_country", codes.getString(0))))
                    .put("created_by", new JSONArray().put(new JSONObject().put("id", Titles.personId(t.getString("creator")))
                            .put("name", t.getString("creator"))));
        }
        String append = r.query.get("append_to_response");
        if (append != null) {
            for (String part : append.split(",")) {
                JSONObject extra = part(r, t, part.trim(), 1);
                if (extra != null) {
                    o.put(part.trim(), extra);
                }
            }
        }
        return o;
    }

    private static Object episode(JSONObject show, JSONObject e) throws Exception {
        if (e == null) {
            return JSONObject.NULL;
        }
        return new JSONObject().put("id", show.getLong("id") * 10000 + e.getInt("season") * 100 + e.getInt("episode"))
                .put("name", "Episode " + e.getInt("episode")).put("air_date", e.getString("air_date"))
                .put("season_number", e.getInt("season")).put("episode_number", e.getInt("episode"))
                .put("show_id", show.getLong("id")).put("overview", "").put("still_path", JSONObject.NULL);
    }

    /** The sub-resources of a title: external_ids, images, recommendations (and similar). */
    private JSONObject part(StubServer.Request r, JSONObject t, String name, int page) throws Exception {
        boolean movie = Titles.isMovie(t);
        switch (name) {
            case "external_ids": {
                JSONObject o = new JSONObject().put("id", t.getLong("id")).put("imdb_id", t.getString("imdb_id"))
                        .put("wikidata_id", JSONObject.NULL).put("facebook_id", JSONObject.NULL)
                        .put("instagram_id", JSONObject.NULL).put("twitter_id", JSONObject.NULL);
                if (!movie) {
                    o.put("tvdb_id", t.opt("tvdb_id")).put("freebase_mid", JSONObject.NULL).put("freebase_id", JSONObject.NULL)
                            .put("tvrage_id", JSONObject.NULL);
                }
                return o;
            }
            case "images":
                return images(r, t);
            case "credits": {
                // the title's cast in billing order (the poster wallpaper reads their names)
                JSONArray cast = new JSONArray();
                JSONArray c = t.getJSONArray("cast");
                for (int i = 0; i < c.length(); i++) {
                    String person = c.getJSONObject(i).getString("name");
                    cast.put(new JSONObject().put("id", Titles.personId(person)).put("name", person)
                            .put("character", c.getJSONObject(i).optString("character")).put("order", i)
                            .put("known_for_department", "Acting").put("profile_path", JSONObject.NULL));
                }
                // crew is always empty here, where TMDB lists the crew.
                return new JSONObject().put("id", t.getLong("id")).put("cast", cast).put("crew", new JSONArray());
            }
            case "watch/providers": {
                // stubs/data/providers.json: a released title streams on two services picked from its id
                JSONObject data = new JSONObject(StubServer.readData("providers.json"));
                JSONArray all = data.getJSONArray("providers");
                JSONArray flatrate = new JSONArray();
                long id = t.getLong("id");
                if (!Titles.date(t).isAfter(java.time.LocalDate.now())) {
                    // There is only one region, with at most two flatrate providers picked from
                    // the id. With id 123 and 8 providers, the picks are 123 % 8 = 3 and 12 % 8 =
                    // 4. TMDB gives many regions and also rent and buy offers.
                    for (long pick : new long[]{id % all.length(), (id / 10) % all.length()}) {
                        JSONObject p = all.getJSONObject((int) pick);
                        if (flatrate.length() == 0 || flatrate.getJSONObject(0).getInt("provider_id") != p.getInt("provider_id")) {
                            flatrate.put(new JSONObject(p.toString()).put("logo_path", "/provider_" + p.getInt("provider_id") + ".png"));
                        }
                    }
                }
                JSONObject results = new JSONObject();
                if (flatrate.length() > 0) {
                    results.put(data.getString("region"), new JSONObject().put("link", "https://www.themoviedb.org/"
                            + (movie ? "movie/" : "tv/") + id + "/watch?locale=" + data.getString("region")).put("flatrate", flatrate));
                }
                return new JSONObject().put("id", id).put("results", results);
            }
            case "videos": {
                // the title's trailer (a YouTube key, the one the youtube stand-in plays), as YouTubeClient reads it
                JSONArray results = new JSONArray();
                String key = t.optString("trailer");
                // At most one video, the trailer, is listed here, where TMDB can list several.
                if (!key.isEmpty()) {
                    results.put(new JSONObject().put("iso_639_1", "en").put("iso_3166_1", "US")
                            .put("name", "Official Trailer").put("key", key).put("site", "YouTube").put("size", 1080)
                            .put("type", "Trailer").put("official", true)
                            .put("published_at", Titles.date(t).minusMonths(3) + "T16:00:00.000Z")
                            .put("id", Long.toHexString(t.getLong("id") * 2654435761L)));
                }
                return new JSONObject().put("id", t.getLong("id")).put("results", results);
            }
            case "recommendations":
            case "similar": {
                List<String> mine = ids(t);
                List<JSONObject> hits = new ArrayList<>();
                Map<JSONObject, Integer> shared = new java.util.IdentityHashMap<>();
                for (JSONObject o : Titles.of(movie)) {
                    int n = 0;
                    for (String g : ids(o)) {
                        n += mine.contains(g) ? 1 : 0;
                    }
                    if (o != t && n > 0) {
                        shared.put(o, n);
                        hits.add(o);
                    }
                }
                // Titles are ranked by how many genre ids they share with this one, then by
                // popularity. Titles sharing none are left out, and recommendations and similar
                // differ only in media_type.
                hits.sort(Comparator.comparing((JSONObject o) -> shared.get(o)).reversed().thenComparing(byPopularity()));
                return page(hits, page, name.equals("recommendations"));
            }
            default:
                return null;
        }
    }

    /** Poster and logo in English, backdrop without language; include_image_language (or language) filters them. */
    private JSONObject images(StubServer.Request r, JSONObject t) throws Exception {
        String filter = r.query.get("include_image_language");
        String lang = r.query.get("language");
        List<String> langs = filter != null ? Arrays.asList(filter.split(","))
                : lang != null ? Arrays.asList(lang.split("-")[0], "null") : null;
        JSONObject out = new JSONObject().put("id", t.getLong("id"));
        String[][] kinds = {{"backdrops", "backdrop", "null", "1920", "1080"}, {"logos", "logo", "en", "1200", "400"},
                {"posters", "poster", "en", "1000", "1500"}};
        for (String[] k : kinds) {
            JSONArray a = new JSONArray();
            String path = Titles.image(k[1], t);
            if (path != null && (langs == null || langs.contains(k[2]))) {
                int w = Integer.parseInt(k[3]);
                int h = Integer.parseInt(k[4]);
                // Each kind has at most one image here, with a fixed size, vote_average 5.3 and
                // vote_count 4. TMDB lists every uploaded image with its own votes.
                a.put(new JSONObject().put("aspect_ratio", Math.round(w * 1000.0 / h) / 1000.0).put("height", h)
                        .put("iso_639_1", k[2].equals("null") ? JSONObject.NULL : k[2]).put("file_path", path)
                        .put("vote_average", 5.3).put("vote_count", 4).put("width", w));
            }
            out.put(k[0], a);
        }
        return out;
    }
}
