/*
 * Answers lrclib's routes from stubs/data/music.json, which it reads again on every request.
 * lrclib returns stored records with their own ids and real line timings. Here each record is
 * built when asked: its id is the track's 1-based place in that file, and its synced timestamps
 * are spread evenly over the song.
 */
package com.quavadex.launcher.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Stand-in for lrclib.net: GET /api/get (track_name and artist_name required, album_name and duration in seconds
 * optional, a duration more than 2 s off is no match), GET /api/get/{id}, GET /api/search (q, or track_name /
 * artist_name / album_name). The songs and their words are those of stubs/data/music.json; syncedLyrics has
 * "[mm:ss.xx] line" lines spread over the song. A song lrclib doesn't know gets 404 TrackNotFound.
 * The app sends seconds: LyricsFetcher.fetch's parameter is named durationMs, but MusicPlaybackManager passes
 * TrackInfo.durationSeconds (parsed from YouTube Music's "m:ss" length), which is what goes on the wire.
 */
final class LyricsService implements StubServer.Service {

    @Override
    public void handle(StubServer.Request r) throws Exception {
        JSONArray tracks = new JSONObject(StubServer.readData("music.json")).getJSONArray("tracks");
        if (r.path.equals("/api/get")) {
            String track = r.query.get("track_name");
            String artist = r.query.get("artist_name");
            if (track == null || artist == null) {
                r.json(400, new JSONObject().put("code", 400).put("name", "ValidationError")
                        .put("message", "track_name and artist_name are required"));
                return;
            }
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject t = tracks.getJSONObject(i);
                if (matches(t, track, artist, r.query.get("album_name"), r.query.get("duration"))) {
                    r.json(200, record(t, i));
                    return;
                }
            }
            notFound(r);
        } else if (r.path.startsWith("/api/get/")) {
            try {
                int i = Integer.parseInt(r.path.substring(9)) - 1;
                if (i >= 0 && i < tracks.length() && known(tracks.getJSONObject(i))) {
                    r.json(200, record(tracks.getJSONObject(i), i));
                    return;
                }
            } catch (NumberFormatException ignored) {
                // not a number: not found
            }
            notFound(r);
        } else if (r.path.equals("/api/search")) {
            String q = r.query.get("q");
            String track = r.query.get("track_name");
            if ((q == null || q.trim().isEmpty()) && (track == null || track.trim().isEmpty())) {
                r.json(400, new JSONObject().put("code", 400).put("name", "ValidationError").put("message", "q or track_name is required"));
                return;
            }
            JSONArray out = new JSONArray();
            for (int i = 0; i < tracks.length() && out.length() < 20; i++) {
                JSONObject t = tracks.getJSONObject(i);
                boolean hit = q != null && !q.trim().isEmpty()
                        ? Titles.matches(q, t.getString("title") + " " + t.getString("artist") + " " + t.getString("album"))
                        : Titles.matches(track, t.getString("title")) && (r.query.get("artist_name") == null
                                || Titles.matches(r.query.get("artist_name"), t.getString("artist")));
                if (hit && known(t)) {
                    out.put(record(t, i));
                }
            }
            r.json(200, out);
        } else {
            r.json(404, new JSONObject().put("code", 404).put("name", "NotFound").put("message", "No such route"));
        }
    }

    private static void notFound(StubServer.Request r) throws Exception {
        r.json(404, new JSONObject().put("code", 404).put("name", "TrackNotFound")
                .put("message", "Failed to find specified track"));
    }

    private static boolean known(JSONObject t) {
        return t.has("lyrics") || t.optBoolean("instrumental");
    }

    private static boolean matches(JSONObject t, String track, String artist, String album, String duration) throws Exception {
        if (!known(t) || !Titles.norm(t.getString("title")).equals(Titles.norm(track))
                || !Titles.norm(t.getString("artist")).equals(Titles.norm(artist))) {
            return false;
        }
        if (album != null && !album.isEmpty() && !Titles.norm(t.getString("album")).equals(Titles.norm(album))) {
            return false;
        }
        if (duration != null && !duration.isEmpty()) {
            try {
                return Math.abs(Double.parseDouble(duration) - t.getInt("duration")) <= 2;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject record(JSONObject t, int index) throws Exception {
        boolean instrumental = t.optBoolean("instrumental");
        JSONObject o = new JSONObject().put("id", index + 1).put("name", t.getString("title")).put("trackName", t.getString("title"))
                .put("artistName", t.getString("artist")).put("albumName", t.getString("album"))
                .put("duration", (double) t.getInt("duration")).put("instrumental", instrumental);
        if (instrumental) {
            return o.put("plainLyrics", JSONObject.NULL).put("syncedLyrics", JSONObject.NULL);
        }
        JSONArray lines = t.getJSONArray("lyrics");
        StringBuilder plain = new StringBuilder();
        StringBuilder synced = new StringBuilder();
        double start = t.optInt("intro", 0);
        // lrclib times each line to the singing, but here the lines are evenly spaced. A 200 s
        // song with a 10 s intro and 4 lines gets a step of (200 - 10 - 8) / 4 = 45.5 s, so the
        // lines sit at [00:10.00], [00:55.50], [01:41.00] and [02:26.50].
        double step = (t.getInt("duration") - start - 8) / lines.length();
        for (int i = 0; i < lines.length(); i++) {
            double at = start + i * step;
            plain.append(i == 0 ? "" : "\n").append(lines.getString(i));
            synced.append(i == 0 ? "" : "\n").append(String.format(Locale.US, "[%02d:%05.2f] %s", (int) at / 60, at % 60, lines.getString(i)));
        }
        return o.put("plainLyrics", plain.toString())
                .put("syncedLyrics", t.optBoolean("synced", true) ? synced.toString() : JSONObject.NULL);
    }
}
