/*
 * Keeps each account's lists in memory, loaded once from simkl.json on the first request and then
 * changed by the sync calls, so every change is lost when the process ends, unlike SIMKL's stored
 * lists. API calls and PIN approvals on the page run under one lock, while poster and calendar
 * requests run without it and only read.
 */
package com.quavadex.launcher.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for SIMKL: api.simkl.com (PIN and device sign-in, /users/settings, /sync/activities, /sync/all-items,
 * /sync/ratings, /sync/add-to-list, /sync/history, /sync/history/remove), simkl.com (the /pin/CODE page, which
 * approves a PIN, and the developer page), data.simkl.in (the /calendar/*.json airing calendars, computed from the
 * shows of titles.json and today's date) and simkl.in (posters, generated PNGs). Accounts, client ids and the
 * starting lists come from stubs/data/simkl.json; every account's lists then live in memory and change with the
 * sync calls. A wrong client id gets 412 client_id_failed, a wrong or missing token 401 user_token_failed.
 * -Dstubs.simkl.approvePolls / -Dstubs.simkl.approveSeconds override when a pending PIN is approved, and
 * -Dstubs.simkl.pinExpiresIn how many seconds a PIN lives (pin_expires_in).
 */
final class SimklService implements StubServer.Service {

    private static final String[] STATUSES = {"plantowatch", "watching", "completed", "hold", "dropped"};
    private static final Pattern POSTER = Pattern.compile("/posters/(\\d{2})/(\\d{7})([0-9a-f]{4})_([a-z]{1,2})\\.(jpg|webp|png)");
    private static final Pattern CALENDAR = Pattern.compile("/calendar/(?:(\\d{4})/(\\d{2})/)?(tv|anime)\\.json");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneId.of("UTC"));
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One title on an account's lists. */
    private static final class Entry {
        JSONObject title;
        String status;
        long added;
        long updated;
        Long watchedAt;
        Integer rating;
        Long ratedAt;
        final TreeMap<String, Long> episodes = new TreeMap<>();
    }

    private static final class Account {
        JSONObject user;
        final LinkedHashMap<Long, Entry> items = new LinkedHashMap<>();
        final Map<String, Long> activity = new HashMap<>();
    }

    private static final class Pin {
        String userCode;
        String deviceCode;
        String client;
        long created;
        int polls;
        boolean approved;
        boolean used;
    }

    private JSONObject config;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, Pin> pins = new HashMap<>();

    @Override
    public void handle(StubServer.Request r) throws Exception {
        synchronized (this) {
            if (config == null) {
                load();
            }
        }
        switch (r.host) {
            case "simkl.in":
                poster(r);
                return;
            case "data.simkl.in":
                calendar(r);
                return;
            case "simkl.com":
                site(r);
                return;
            default:
                synchronized (this) {
                    api(r);
                }
        }
    }

    // ---- data ----

    private void load() throws Exception {
        config = new JSONObject(StubServer.readData("simkl.json"));
        long now = System.currentTimeMillis();
        JSONArray users = config.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            Account a = new Account();
            a.user = u;
            JSONArray list = u.getJSONArray("list");
            for (int j = 0; j < list.length(); j++) {
                JSONObject l = list.getJSONObject(j);
                JSONObject t = Titles.byImdb(l.getString("imdb"));
                if (t == null) {
                    continue;
                }
                Entry e = new Entry();
                e.title = t;
                e.status = l.getString("status");
                e.added = now - l.getLong("added") * 86400000L;
                e.updated = e.added;
                if (l.has("rating")) {
                    e.rating = l.getInt("rating");
                    e.ratedAt = e.added + 3600000L;
                }
                if (Titles.isMovie(t)) {
                    if (l.has("watched_days_ago")) {
                        e.watchedAt = now - l.getLong("watched_days_ago") * 86400000L;
                    }
                } else {
                    int n = l.optInt("watched", 0);
                    long at = e.added;
                    for (JSONObject ep : aired(t)) {
                        if (n-- <= 0) {
                            break;
                        }
                        at = Math.min(now, Math.max(at, Titles.day(ep.getString("air_date")).atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli() + 86400000L));
                        e.episodes.put(key(ep.getInt("season"), ep.getInt("episode")), at);
                    }
                }
                a.items.put(simklId(t), e);
            }
            accounts.put(u.getString("name"), a);
            JSONArray toks = u.optJSONArray("tokens");
            for (int j = 0; toks != null && j < toks.length(); j++) {
                tokens.put(toks.getString(j), u.getString("name"));
            }
        }
    }

    static long simklId(JSONObject t) throws Exception {
        // Ids here come from the kind and the TMDB id modulo 10000, not from SIMKL's catalogue: a
        // movie with TMDB id 27205 gets 5100000 + 7205 = 5107205.
        return (Titles.isMovie(t) ? 5100000L : 5200000L) + t.getLong("id") % 10000;
    }

    private JSONObject bySimkl(long id) throws Exception {
        for (JSONObject t : Titles.of(null)) {
            if (simklId(t) == id) {
                return t;
            }
        }
        return null;
    }

    private boolean anime(JSONObject t) throws Exception {
        // A show counts as anime only when its original language is in anime_languages, and a
        // movie never does, unlike SIMKL, whose anime list also holds anime films.
        return !Titles.isMovie(t) && config.getJSONArray("anime_languages").toString().contains("\"" + t.optString("original_language") + "\"");
    }

    private static String posterPath(long simkl) {
        return String.format(Locale.US, "%02d/%d%04x", simkl % 100, simkl, (int) (Long.hashCode(simkl * 2654435761L) & 0xffff));
    }

    private static String slug(JSONObject t) {
        return Titles.norm(Titles.name(t)).replace(' ', '-');
    }

    private static String key(int season, int episode) {
        return String.format(Locale.US, "S%02dE%02d", season, episode);
    }

    /** Aired episodes of the regular seasons, in order. */
    private static List<JSONObject> aired(JSONObject show) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : Titles.episodes(show)) {
            if (e.getInt("season") > 0 && !Titles.day(e.getString("air_date")).isAfter(Titles.today())) {
                out.add(e);
            }
        }
        return out;
    }

    private static int regularEpisodes(JSONObject show) throws Exception {
        int n = 0;
        for (JSONObject e : Titles.episodes(show)) {
            n += e.getInt("season") > 0 ? 1 : 0;
        }
        return n;
    }

    private static String iso(Long ms) {
        return ms == null ? null : ISO.format(Instant.ofEpochMilli(ms));
    }

    // ---- simkl.in and simkl.com ----

    private void poster(StubServer.Request r) throws Exception {
        JSONArray users = config.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (r.path.equals("/avatars/" + users.getJSONObject(i).getLong("id") + ".png")) {
                // Every avatar is a generated PNG seeded by its path rather than a picture the
                // user chose.
                r.send(200, "image/png", Pictures.png(r.path, 100, 100));
                return;
            }
        }
        Matcher m = POSTER.matcher(r.path);
        if (m.matches()) {
            long id = Long.parseLong(m.group(2));
            JSONObject t = bySimkl(id);
            if (t != null && r.path.startsWith("/posters/" + posterPath(id) + "_")) {
                boolean wide = m.group(4).equals("w");
                // Whatever extension the path asks for (jpg, webp or png), the answer is a
                // generated PNG, 320x180 for the w suffix and 170x250 otherwise, not SIMKL's
                // artwork.
                r.send(200, "image/png", Pictures.png(r.path.substring(0, r.path.lastIndexOf('_')), wide ? 320 : 170, wide ? 180 : 250));
                return;
            }
        }
        r.send(404, "text/html", "<html><body><h1>404 Not Found</h1></body></html>");
    }

    private void site(StubServer.Request r) throws Exception {
        String body;
        int status = 200;
        if (r.path.startsWith("/pin/") && r.path.length() > 5) {
            synchronized (this) {
                Pin p = findPin(r.path.substring(5).toUpperCase(Locale.ROOT));
                if (p == null) {
                    status = 404;
                    body = "<h1>Code not found</h1><p>The code is wrong or has expired.</p>";
                } else {
                    // Any GET of this page marks the PIN approved without a sign-in, and the token
                    // later issued for it always belongs to pin_user; SIMKL ties the code to the
                    // signed-in user who enters it.
                    p.approved = true;
                    body = "<h1>Device connected</h1><p>" + config.getString("pin_user") + " has connected the device.</p>";
                }
            }
        } else if (r.path.equals("/pin") || r.path.equals("/pin/")) {
            body = "<h1>Connect a device</h1><form action=\"/pin/\"><input name=\"code\"></form>";
        } else if (r.path.startsWith("/settings/developer")) {
            body = "<h1>Developer settings</h1><p>Create an app to get a client ID.</p>";
        } else {
            status = 404;
            body = "<h1>Page not found</h1>";
        }
        r.send(status, "text/html; charset=utf-8", "<html><body>" + body + "</body></html>");
    }

    private Pin findPin(String userCode) {
        Pin p = pins.get("u:" + userCode);
        return p == null || expired(p) ? null : p;
    }

    private boolean expired(Pin p) {
        return System.currentTimeMillis() - p.created > pinExpiresIn() * 1000L;
    }

    private int pinExpiresIn() {
        return Integer.getInteger("stubs.simkl.pinExpiresIn", config.optInt("pin_expires_in", 900));
    }

    // ---- data.simkl.in ----

    /** tv.json: a week back to five weeks ahead; YYYY/MM/tv.json: that month. anime.json: the anime shows. */
    private void calendar(StubServer.Request r) throws Exception {
        Matcher m = CALENDAR.matcher(r.path);
        if (!m.matches()) {
            r.send(404, "text/html", "<html><body><h1>404 Not Found</h1></body></html>");
            return;
        }
        LocalDate from;
        LocalDate to;
        if (m.group(1) == null) {
            from = Titles.today().minusDays(7);
            to = Titles.today().plusDays(35);
        } else {
            int month = Integer.parseInt(m.group(2));
            if (month < 1 || month > 12) {
                r.send(404, "text/html", "<html><body><h1>404 Not Found</h1></body></html>");
                return;
            }
            from = LocalDate.of(Integer.parseInt(m.group(1)), month, 1);
            to = from.plusMonths(1).minusDays(1);
        }
        boolean wantAnime = m.group(3).equals("anime");
        List<JSONObject> shows = Titles.of(false);
        shows.sort((a, b) -> Double.compare(b.optDouble("popularity"), a.optDouble("popularity")));
        JSONArray out = new JSONArray();
        for (int rank = 0; rank < shows.size(); rank++) {
            JSONObject s = shows.get(rank);
            if (anime(s) != wantAnime) {
                continue;
            }
            ZoneId zone = zoneOf(s);
            // Every episode airs at a fixed local time, 23:30 for Japanese-language shows and
            // 21:00 otherwise, in a zone picked from the first origin country, where SIMKL gives
            // each show its own air time.
            LocalTime time = s.optString("original_language").equals("ja") ? LocalTime.of(23, 30) : LocalTime.of(21, 0);
            long id = simklId(s);
            for (JSONObject e : Titles.episodes(s)) {
                LocalDate d = Titles.day(e.getString("air_date"));
                if (e.getInt("season") == 0 || d.isBefore(from) || d.isAfter(to)) {
                    continue;
                }
                ZonedDateTime at = ZonedDateTime.of(d, time, zone);
                // Episode titles are always "Episode N" here, not the episodes' real names.
                out.put(new JSONObject().put("title", Titles.name(s)).put("poster", posterPath(id))
                        .put("date", at.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)).put("release_date", d.toString())
                        .put("rank", rank + 1).put("url", "https://simkl.com/" + (wantAnime ? "anime/" : "tv/") + id + "/" + slug(s))
                        .put("ids", new JSONObject().put("simkl_id", id).put("slug", slug(s)).put("tmdb", String.valueOf(s.getLong("id")))
                                .put("imdb", s.getString("imdb_id")))
                        .put("episode", new JSONObject().put("title", "Episode " + e.getInt("episode"))
                                .put("season", e.getInt("season")).put("episode", e.getInt("episode"))
                                .put("url", "https://simkl.com/tv/" + id + "/" + slug(s) + "/season-" + e.getInt("season") + "/episode-" + e.getInt("episode") + "/")));
            }
        }
        List<JSONObject> sorted = new ArrayList<>();
        for (int i = 0; i < out.length(); i++) {
            sorted.add(out.getJSONObject(i));
        }
        sorted.sort((a, b) -> ZonedDateTime.parse(a.optString("date")).compareTo(ZonedDateTime.parse(b.optString("date"))));
        byte[] bytes = new JSONArray(sorted).toString().getBytes(StandardCharsets.UTF_8);
        String accept = r.header("Accept-Encoding");
        if (accept != null && accept.toLowerCase(Locale.ROOT).contains("gzip")) {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (GZIPOutputStream g = new GZIPOutputStream(z)) {
                g.write(bytes);
            }
            bytes = z.toByteArray();
            r.exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        r.send(200, "application/json", bytes);
    }

    private static ZoneId zoneOf(JSONObject show) {
        JSONArray c = show.optJSONArray("origin_country");
        switch (c == null || c.length() == 0 ? "" : c.optString(0)) {
            case "US":
            case "CA":
                return ZoneId.of("America/New_York");
            case "GB":
                return ZoneId.of("Europe/London");
            case "JP":
                return ZoneId.of("Asia/Tokyo");
            case "ES":
                return ZoneId.of("Europe/Madrid");
            default:
                return ZoneId.of("UTC");
        }
    }

    // ---- api.simkl.com ----

    private static JSONObject error(String error, int code, String message) throws Exception {
        return new JSONObject().put("error", error).put("code", code).put("message", message);
    }

    private Map<String, String> form(String body) throws Exception {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    private void api(StubServer.Request r) throws Exception {
        String path = r.path.replaceAll("/+$", "");
        Map<String, String> form = r.method.equals("POST") && !r.body.trim().startsWith("{") ? form(r.body) : new HashMap<>();
        String client = r.header("simkl-api-key");
        if (client == null || client.isEmpty()) {
            client = r.query.getOrDefault("client_id", form.get("client_id"));
        }
        String flow = client == null ? null : config.getJSONObject("clients").optString(client, null);
        if (path.startsWith("/oauth2/")) {
            oauth2(r, path, form, client, flow);
            return;
        }
        if (flow == null) {
            r.json(412, error("client_id_failed", 412, "Client ID is missing or not valid"));
            return;
        }
        if (path.equals("/oauth/pin") && r.method.equals("GET")) {
            Pin p = newPin(client);
            r.json(200, new JSONObject().put("result", "OK").put("device_code", "DEVICE_CODE").put("user_code", p.userCode)
                    .put("verification_url", "https://simkl.com/pin").put("expires_in", pinExpiresIn())
                    .put("interval", config.getInt("pin_interval")));
            return;
        }
        if (path.startsWith("/oauth/pin/")) {
            Pin p = findPin(path.substring(11).toUpperCase(Locale.ROOT));
            if (p == null || !p.client.equals(client)) {
                r.json(404, new JSONObject().put("result", "KO").put("message", "Invalid or expired code"));
                return;
            }
            if (!poll(p)) {
                r.json(200, new JSONObject().put("result", "KO").put("message", "Authorization pending"));
                return;
            }
            r.json(200, new JSONObject().put("result", "OK").put("access_token", issue(p)));
            return;
        }
        String auth = r.header("Authorization");
        String name = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (name == null) {
            r.json(401, error("user_token_failed", 401, "Access token is missing or not valid"));
            return;
        }
        Account a = accounts.get(name);
        String[] parts = path.substring(1).split("/");
        if (path.equals("/users/settings")) {
            JSONObject u = a.user;
            // Gender, bio, loc and age are always empty and connections always report facebook as
            // false, whatever the account, where SIMKL returns the user's own values.
            r.json(200, new JSONObject()
                    .put("user", new JSONObject().put("name", u.getString("name")).put("joined_at", u.getString("joined_at"))
                            .put("gender", "").put("avatar", "https://simkl.in/avatars/" + u.getLong("id") + ".png").put("bio", "")
                            .put("loc", "").put("age", ""))
                    .put("account", new JSONObject().put("id", u.getLong("id")).put("timezone", u.getString("timezone")).put("type", u.getString("type")))
                    .put("connections", new JSONObject().put("facebook", false)));
        } else if (path.equals("/sync/activities")) {
            r.json(200, activities(a));
        } else if (parts.length >= 2 && parts[0].equals("sync") && parts[1].equals("all-items") && r.method.equals("GET")) {
            allItems(r, a, parts);
        } else if (parts.length >= 2 && parts[0].equals("sync") && parts[1].equals("ratings") && r.method.equals("GET")) {
            ratings(r, a, parts);
        } else if (r.method.equals("POST") && (path.equals("/sync/add-to-list") || path.equals("/sync/history") || path.equals("/sync/history/remove"))) {
            JSONObject body = new JSONObject(r.body.isEmpty() ? "{}" : r.body);
            r.json(path.equals("/sync/history/remove") ? 200 : 201, change(a, path, body));
        } else {
            r.json(404, error("not_found", 404, "Unknown method " + r.method + " " + path));
        }
    }

    private Pin newPin(String client) {
        Pin p = new Pin();
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                b.append(letters.charAt(RANDOM.nextInt(letters.length())));
            }
            p.userCode = b.toString();
        } while (pins.containsKey("u:" + p.userCode));
        p.deviceCode = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        p.client = client;
        p.created = System.currentTimeMillis();
        pins.put("u:" + p.userCode, p);
        pins.put("d:" + p.deviceCode, p);
        return p;
    }

    /** Counts a poll; true once the PIN is approved (by the page, or after enough polls or seconds). */
    private boolean poll(Pin p) throws Exception {
        // Approval comes by itself once the polls exceed the poll limit or the set seconds have
        // passed (system properties override the data file), so no one has to open the page,
        // unlike SIMKL.
        p.polls++;
        if (p.polls > Integer.getInteger("stubs.simkl.approvePolls", config.getInt("approve_after_polls"))
                || System.currentTimeMillis() - p.created >= Integer.getInteger("stubs.simkl.approveSeconds", config.getInt("approve_after_seconds")) * 1000L) {
            p.approved = true;
        }
        return p.approved;
    }

    private String issue(Pin p) throws Exception {
        String token = "simkl-" + Long.toHexString(p.created) + p.deviceCode.substring(0, 12);
        tokens.put(token, config.getString("pin_user"));
        return token;
    }

    private void oauth2(StubServer.Request r, String path, Map<String, String> form, String client, String flow) throws Exception {
        if (flow == null) {
            r.json(401, new JSONObject().put("error", "invalid_client").put("error_description", "Unknown client_id"));
            return;
        }
        if (path.equals("/oauth2/device") && r.method.equals("POST")) {
            if (!flow.equals("v2")) {
                r.json(400, new JSONObject().put("error", "unauthorized_client")
                        .put("error_description", "This app uses AUTH V1: use /oauth/pin"));
                return;
            }
            Pin p = newPin(client);
            r.json(200, new JSONObject().put("device_code", p.deviceCode).put("user_code", p.userCode)
                    .put("verification_uri", "https://simkl.com/pin").put("verification_uri_complete", "https://simkl.com/pin/" + p.userCode)
                    .put("expires_in", pinExpiresIn()).put("interval", config.getInt("pin_interval")));
            return;
        }
        if (path.equals("/oauth2/token") && r.method.equals("POST")) {
            String grant = form.getOrDefault("grant_type", "");
            if (grant.equals("refresh_token")) {
                String user = refreshTokens.remove(form.getOrDefault("refresh_token", ""));
                if (user == null) {
                    r.json(400, new JSONObject().put("error", "invalid_grant").put("error_description", "Unknown refresh token"));
                    return;
                }
                r.json(200, tokenAnswer(user));
                return;
            }
            if (!grant.equals("urn:ietf:params:oauth:grant-type:device_code")) {
                r.json(400, new JSONObject().put("error", "unsupported_grant_type").put("error_description", "Unsupported grant_type " + grant));
                return;
            }
            Pin p = pins.get("d:" + form.getOrDefault("device_code", ""));
            if (p == null || p.used || !p.client.equals(client)) {
                r.json(400, new JSONObject().put("error", "invalid_grant").put("error_description", "Unknown device_code"));
            } else if (expired(p)) {
                r.json(400, new JSONObject().put("error", "expired_token").put("error_description", "The device code has expired"));
            } else if (!poll(p)) {
                r.json(400, new JSONObject().put("error", "authorization_pending").put("error_description", "The user has not approved the code yet"));
            } else {
                p.used = true;
                JSONObject answer = tokenAnswer(config.getString("pin_user"));
                r.json(200, answer);
            }
            return;
        }
        r.json(404, new JSONObject().put("error", "not_found").put("error_description", "Unknown method " + path));
    }

    private JSONObject tokenAnswer(String user) throws Exception {
        String token = "simkl-" + Long.toHexString(RANDOM.nextLong());
        String refresh = "simkl-refresh-" + Long.toHexString(RANDOM.nextLong());
        tokens.put(token, user);
        refreshTokens.put(refresh, user);
        return new JSONObject().put("access_token", token).put("token_type", "bearer").put("expires_in", 7776000)
                .put("refresh_token", refresh).put("scope", "media:read media:write");
    }

    // ---- lists ----

    /** movies, shows or anime: the list an entry belongs to. */
    private String kind(JSONObject t) throws Exception {
        return Titles.isMovie(t) ? "movies" : anime(t) ? "anime" : "shows";
    }

    private JSONObject media(JSONObject t, boolean full) throws Exception {
        long id = simklId(t);
        JSONObject ids = new JSONObject().put("simkl", id).put("slug", slug(t)).put("imdb", t.getString("imdb_id"))
                .put("tmdb", String.valueOf(t.getLong("id")));
        if (t.has("tvdb_id")) {
            ids.put("tvdb", String.valueOf(t.getLong("tvdb_id")));
        }
        JSONObject m = new JSONObject().put("title", Titles.name(t)).put("poster", posterPath(id)).put("year", Titles.year(t)).put("ids", ids);
        if (anime(t)) {
            // anime_type is always tv here, while SIMKL also reports kinds such as movie, ova and
            // special.
            m.put("anime_type", "tv");
        }
        if (full) {
            JSONArray c = t.optJSONArray("origin_country");
            m.put("genres", new JSONArray(Titles.genreNames(t)))
                    .put("country", (c != null && c.length() > 0 ? c.getString(0) : t.optString("country", "")).toLowerCase(Locale.ROOT))
                    .put("language", t.optString("original_language"))
                    .put("runtime", t.optInt(Titles.isMovie(t) ? "runtime" : "episode_run_time"))
                    .put("status", Titles.isMovie(t) ? (Titles.released(t) ? "released" : "upcoming")
                            : t.optString("status").equals("Ended") ? "ended" : "airing");
        }
        return m;
    }

    private JSONObject item(Entry e, boolean full, boolean episodeDates) throws Exception {
        JSONObject t = e.title;
        JSONObject o = new JSONObject().put("added_to_watchlist_at", iso(e.added)).put("status", e.status)
                .put("user_rating", e.rating == null ? JSONObject.NULL : e.rating)
                .put("user_rated_at", e.ratedAt == null ? JSONObject.NULL : iso(e.ratedAt));
        if (Titles.isMovie(t)) {
            return o.put("last_watched_at", e.watchedAt == null ? JSONObject.NULL : iso(e.watchedAt)).put("movie", media(t, full));
        }
        List<JSONObject> aired = aired(t);
        Long last = e.episodes.isEmpty() ? null : e.episodes.values().stream().max(Long::compare).get();
        String next = null;
        for (JSONObject ep : aired) {
            if (!e.episodes.containsKey(key(ep.getInt("season"), ep.getInt("episode")))) {
                next = key(ep.getInt("season"), ep.getInt("episode"));
                break;
            }
        }
        int total = regularEpisodes(t);
        o.put("last_watched_at", last == null ? JSONObject.NULL : iso(last))
                .put("last_watched", e.episodes.isEmpty() ? JSONObject.NULL : e.episodes.lastKey())
                .put("next_to_watch", next == null ? JSONObject.NULL : next)
                .put("watched_episodes_count", e.episodes.size()).put("total_episodes_count", total)
                .put("not_aired_episodes_count", total - aired.size())
                .put("show", media(t, full));
        if (anime(t)) {
            o.put("anime_type", "tv");
        }
        if (episodeDates) {
            JSONArray seasons = new JSONArray();
            JSONObject season = null;
            for (Map.Entry<String, Long> w : e.episodes.entrySet()) {
                int s = Integer.parseInt(w.getKey().substring(1, 3));
                if (season == null || season.getInt("number") != s) {
                    season = new JSONObject().put("number", s).put("episodes", new JSONArray());
                    seasons.put(season);
                }
                season.getJSONArray("episodes").put(new JSONObject().put("number", Integer.parseInt(w.getKey().substring(4)))
                        .put("watched_at", iso(w.getValue())));
            }
            o.put("seasons", seasons);
        }
        return o;
    }

    /** /sync/all-items[/movies|shows|anime[/status]]: the requested arrays, present even when empty. */
    private void allItems(StubServer.Request r, Account a, String[] parts) throws Exception {
        String type = parts.length > 2 ? parts[2] : null;
        String status = parts.length > 3 ? parts[3] : null;
        if (type != null && !type.equals("movies") && !type.equals("shows") && !type.equals("anime")) {
            r.json(400, error("type_invalid", 400, "Type must be movies, shows or anime"));
            return;
        }
        if (status != null && !java.util.Arrays.asList(STATUSES).contains(status)) {
            r.json(400, error("status_invalid", 400, "Unknown status " + status));
            return;
        }
        long since = 0;
        if (r.query.containsKey("date_from")) {
            since = parseTime(r.query.get("date_from"));
        }
        boolean full = "full".equals(r.query.get("extended"));
        boolean dates = "yes".equals(r.query.get("episode_watched_at"));
        JSONObject out = new JSONObject();
        for (String k : new String[]{"movies", "shows", "anime"}) {
            if (type == null || type.equals(k)) {
                out.put(k, new JSONArray());
            }
        }
        for (Entry e : a.items.values()) {
            String k = kind(e.title);
            if (out.has(k) && (status == null || status.equals(e.status)) && e.updated >= since) {
                out.getJSONArray(k).put(item(e, full, dates));
            }
        }
        r.json(200, out);
    }

    private static long parseTime(String s) {
        try {
            return Instant.parse(s).toEpochMilli();
        } catch (Exception e) {
            return LocalDate.parse(s.substring(0, Math.min(10, s.length()))).atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli();
        }
    }

    /** /sync/ratings[/type[/rating,rating]]: rated entries as {rating, rated_at, movie|show}. */
    private void ratings(StubServer.Request r, Account a, String[] parts) throws Exception {
        String type = parts.length > 2 ? parts[2] : null;
        List<String> wanted = parts.length > 3 ? java.util.Arrays.asList(parts[3].split(",")) : null;
        JSONObject out = new JSONObject();
        for (String k : new String[]{"movies", "shows", "anime"}) {
            if (type == null || type.equals(k)) {
                out.put(k, new JSONArray());
            }
        }
        for (Entry e : a.items.values()) {
            String k = kind(e.title);
            if (e.rating != null && out.has(k) && (wanted == null || wanted.contains(String.valueOf(e.rating)))) {
                out.getJSONArray(k).put(new JSONObject().put("rating", e.rating).put("rated_at", iso(e.ratedAt))
                        .put(Titles.isMovie(e.title) ? "movie" : "show", media(e.title, false)));
            }
        }
        r.json(200, out);
    }

    private JSONObject activities(Account a) throws Exception {
        JSONObject out = new JSONObject();
        long all = a.user.has("joined_at") ? Instant.parse(a.user.getString("joined_at")).toEpochMilli() : 0;
        for (Entry e : a.items.values()) {
            all = Math.max(all, e.updated);
        }
        for (long v : a.activity.values()) {
            all = Math.max(all, v);
        }
        out.put("all", iso(all));
        out.put("settings", new JSONObject().put("all", a.user.getString("joined_at")));
        for (String k : new String[]{"movies", "shows", "anime"}) {
            long latest = a.activity.getOrDefault(k, 0L);
            JSONObject kindActs = new JSONObject();
            for (String s : STATUSES) {
                long at = 0;
                for (Entry e : a.items.values()) {
                    if (kind(e.title).equals(k) && e.status.equals(s)) {
                        at = Math.max(at, e.updated);
                    }
                }
                kindActs.put(s, at == 0 ? JSONObject.NULL : iso(at));
                latest = Math.max(latest, at);
            }
            kindActs.put("removed_from_list", a.activity.containsKey(k + ":removed") ? iso(a.activity.get(k + ":removed")) : JSONObject.NULL);
            kindActs.put("all", latest == 0 ? JSONObject.NULL : iso(latest));
            out.put(k.equals("shows") ? "tv_shows" : k, kindActs);
        }
        return out;
    }

    /** The title an item of a sync body names: by simkl, imdb or tmdb id, else by title (and year). */
    private JSONObject resolve(JSONObject o, boolean movie) throws Exception {
        JSONObject ids = o.optJSONObject("ids");
        if (ids != null) {
            if (ids.optLong("simkl", 0) > 0) {
                JSONObject t = bySimkl(ids.optLong("simkl"));
                if (t != null && Titles.isMovie(t) == movie) {
                    return t;
                }
            }
            if (!ids.optString("imdb").isEmpty()) {
                JSONObject t = Titles.byImdb(ids.optString("imdb"));
                if (t != null && Titles.isMovie(t) == movie) {
                    return t;
                }
            }
            long tmdb = ids.optLong("tmdb", 0);
            if (tmdb > 0) {
                JSONObject t = Titles.byId(movie, tmdb);
                if (t != null) {
                    return t;
                }
            }
        }
        String title = o.optString("title");
        for (JSONObject t : Titles.of(movie)) {
            if (!title.isEmpty() && Titles.norm(Titles.name(t)).equals(Titles.norm(title))
                    && (o.optInt("year", 0) == 0 || o.optInt("year") == Titles.year(t))) {
                return t;
            }
        }
        return null;
    }

    /** add-to-list, history and history/remove, applied to the account's lists. */
    private JSONObject change(Account a, String path, JSONObject body) throws Exception {
        long now = System.currentTimeMillis();
        boolean remove = path.endsWith("/remove");
        boolean list = path.equals("/sync/add-to-list");
        JSONObject added = new JSONObject();
        JSONObject notFound = new JSONObject();
        int movies = 0;
        int shows = 0;
        int episodes = 0;
        for (String k : new String[]{"movies", "shows", "anime"}) {
            JSONArray in = body.optJSONArray(k);
            if (in == null) {
                continue;
            }
            notFound.put(k, new JSONArray());
            if (list) {
                added.put(k, new JSONArray());
            }
            for (int i = 0; i < in.length(); i++) {
                JSONObject o = in.getJSONObject(i);
                JSONObject t = resolve(o, k.equals("movies"));
                long id = t == null ? 0 : simklId(t);
                Entry e = t == null ? null : a.items.get(id);
                if (t == null || (remove && e == null)) {
                    notFound.getJSONArray(k).put(o);
                    continue;
                }
                String kind = kind(t);
                a.activity.put(kind, now);
                if (remove) {
                    JSONArray seasons = o.optJSONArray("seasons");
                    if (seasons == null) {
                        a.items.remove(id);
                        a.activity.put(kind + ":removed", now);
                        if (Titles.isMovie(t)) {
                            movies++;
                        } else {
                            shows++;
                        }
                    } else {
                        final Entry target = e;
                        int before = e.episodes.size();
                        forEpisodes(seasons, (s, ep, at) -> target.episodes.remove(key(s, ep)));
                        episodes += before - e.episodes.size();
                        e.updated = now;
                        settle(e);
                    }
                    continue;
                }
                if (e == null) {
                    e = new Entry();
                    e.title = t;
                    e.added = now;
                    e.status = "plantowatch";
                    a.items.put(id, e);
                }
                e.updated = now;
                if (list) {
                    String to = o.optString("to", "plantowatch");
                    if (!java.util.Arrays.asList(STATUSES).contains(to)) {
                        notFound.getJSONArray(k).put(o);
                        continue;
                    }
                    e.status = to;
                    if (to.equals("completed")) {
                        watchAll(e, now);
                    }
                    added.getJSONArray(k).put(new JSONObject().put("to", to).put("ids", media(t, false).getJSONObject("ids")));
                } else if (Titles.isMovie(t)) {
                    e.watchedAt = o.has("watched_at") ? parseTime(o.getString("watched_at")) : now;
                    e.status = "completed";
                    movies++;
                } else {
                    JSONArray seasons = o.optJSONArray("seasons");
                    int before = e.episodes.size();
                    if (seasons == null) {
                        watchAll(e, o.has("watched_at") ? parseTime(o.getString("watched_at")) : now);
                        shows++;
                    } else {
                        final Entry target = e;
                        forEpisodes(seasons, (s, ep, at) -> target.episodes.put(key(s, ep), at == null ? now : at));
                    }
                    episodes += e.episodes.size() - before;
                    settle(e);
                }
            }
        }
        JSONObject out = new JSONObject();
        if (list) {
            out.put("added", added);
        } else {
            out.put(remove ? "deleted" : "added", new JSONObject().put("movies", movies).put("shows", shows).put("episodes", episodes));
        }
        return out.put("not_found", notFound);
    }

    private interface EpisodeAction {
        void apply(int season, int episode, Long at) throws Exception;
    }

    private static void forEpisodes(JSONArray seasons, EpisodeAction action) throws Exception {
        for (int s = 0; s < seasons.length(); s++) {
            JSONObject season = seasons.getJSONObject(s);
            JSONArray eps = season.optJSONArray("episodes");
            for (int n = 0; eps != null && n < eps.length(); n++) {
                JSONObject ep = eps.getJSONObject(n);
                action.apply(season.getInt("number"), ep.getInt("number"), ep.has("watched_at") ? parseTime(ep.getString("watched_at")) : null);
            }
        }
    }

    private static void watchAll(Entry e, long at) throws Exception {
        if (Titles.isMovie(e.title)) {
            e.watchedAt = at;
            return;
        }
        for (JSONObject ep : aired(e.title)) {
            e.episodes.putIfAbsent(key(ep.getInt("season"), ep.getInt("episode")), at);
        }
    }

    /** After episode changes: every aired episode seen of an ended show = completed, some = watching. */
    private static void settle(Entry e) throws Exception {
        int aired = aired(e.title).size();
        if (!e.episodes.isEmpty() && e.episodes.size() >= aired && e.title.optString("status").equals("Ended")) {
            e.status = "completed";
        } else if (!e.episodes.isEmpty() && !e.status.equals("hold") && !e.status.equals("dropped")) {
            e.status = "watching";
        } else if (e.episodes.isEmpty() && e.status.equals("completed")) {
            e.status = "plantowatch";
        }
    }
}
