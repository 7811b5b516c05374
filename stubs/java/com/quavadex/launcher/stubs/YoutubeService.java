package com.quavadex.launcher.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for music.youtube.com (POST /youtubei/v1/search: a "Songs" shelf of musicResponsiveListItemRenderers;
 * POST /youtubei/v1/next: a radio queue of playlistPanelVideoRenderers), www.youtube.com (GET /results?search_query=
 * as a page carrying ytInitialData; POST /youtubei/v1/player: playability and stream formats; GET /videoplayback:
 * the stream itself, a short generated WAV tone; GET /watch?v=) and i.ytimg.com (thumbnails, generated PNGs).
 * The videos are the songs of stubs/data/music.json and the trailers named in titles.json; anything else is
 * unavailable / not found, as on the real sites.
 */
final class YoutubeService implements StubServer.Service {

    private static final Set<String> STOP = new HashSet<>(Arrays.asList("the", "a", "an", "of", "and", "by", "songs", "song",
            "hits", "best", "top", "new", "latest", "today", "music", "playlist", "mix", "similar", "official", "video", "audio",
            "trailer", "full", "hd", "greatest", "collection", "vs"));
    private static final Set<String> GENERIC = new HashSet<>(Arrays.asList("hits", "songs", "song", "top", "music", "best",
            "playlist", "mix", "latest", "new", "greatest", "trending", "today"));
    private static final Pattern THUMB = Pattern.compile("/vi(?:_webp)?/([A-Za-z0-9_-]{11})/([a-z0-9_]+)\\.(jpg|webp|png)");
    private static final int WAV_SECONDS = 20;

    @Override
    public void handle(StubServer.Request r) throws Exception {
        if (r.host.equals("i.ytimg.com")) {
            thumbnail(r);
            return;
        }
        if (r.path.startsWith("/youtubei/v1/")) {
            JSONObject body;
            try {
                body = new JSONObject(r.body);
            } catch (Exception e) {
                r.json(400, apiError(400, "Invalid JSON payload received.", "INVALID_ARGUMENT"));
                return;
            }
            JSONObject client = body.optJSONObject("context") == null ? null : body.getJSONObject("context").optJSONObject("client");
            if (!r.method.equals("POST") || client == null || client.optString("clientName").isEmpty()) {
                r.json(400, apiError(400, "Request contains an invalid argument.", "INVALID_ARGUMENT"));
                return;
            }
            String endpoint = r.path.substring("/youtubei/v1/".length());
            if (r.host.equals("music.youtube.com") && endpoint.equals("search")) {
                r.json(200, musicSearch(body.optString("query")));
            } else if (r.host.equals("music.youtube.com") && endpoint.equals("next")) {
                JSONObject video = video(body.optString("videoId"));
                if (video == null) {
                    r.json(404, apiError(404, "Requested entity was not found.", "NOT_FOUND"));
                } else {
                    r.json(200, radio(video));
                }
            } else if (endpoint.equals("player")) {
                r.json(200, player(body.optString("videoId")));
            } else {
                r.json(404, apiError(404, "Requested entity was not found.", "NOT_FOUND"));
            }
            return;
        }
        if (r.host.equals("www.youtube.com") && r.path.equals("/results")) {
            resultsPage(r, r.query.getOrDefault("search_query", ""));
        } else if (r.host.equals("www.youtube.com") && r.path.equals("/videoplayback")) {
            stream(r);
        } else if (r.host.equals("www.youtube.com") && r.path.equals("/watch")) {
            JSONObject v = video(r.query.getOrDefault("v", ""));
            // On YouTube a watch page is the full player page with its embedded player response;
            // here it holds only the title, or the unavailable message when the id is unknown.
            r.send(200, "text/html; charset=utf-8", "<html><head><title>" + (v == null ? "YouTube" : v.getString("title") + " - YouTube")
                    + "</title></head><body>" + (v == null ? "This video isn't available anymore" : v.getString("title")) + "</body></html>");
        } else {
            r.send(404, "text/html", "<html><body>404. That's an error.</body></html>");
        }
    }

    private static JSONObject apiError(int code, String message, String status) throws Exception {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message).put("status", status));
    }

    // ---- the videos ----

    /** Songs of music.json and trailers of titles.json, as {id, title, artist, album, duration, plays, tags, trailer}. */
    static List<JSONObject> videos() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray tracks = new JSONObject(StubServer.readData("music.json")).getJSONArray("tracks");
        for (int i = 0; i < tracks.length(); i++) {
            out.add(tracks.getJSONObject(i));
        }
        for (JSONObject t : Titles.of(null)) {
            String key = t.optString("trailer");
            if (key.length() == 11) {
                out.add(new JSONObject().put("id", key).put("title", Titles.name(t) + " - Official Trailer")
                        .put("artist", t.optString("network", t.optString("director", "Studio")) + " Trailers")
                        .put("album", "").put("duration", 95 + Math.floorMod(key.hashCode(), 60))
                        .put("plays", (long) (t.optDouble("popularity", 10) * 20000)).put("year", Titles.year(t))
                        .put("tags", new JSONArray().put("trailer").put("teaser").put(String.valueOf(Titles.year(t))))
                        .put("trailer", true));
            }
        }
        return out;
    }

    static JSONObject video(String id) throws Exception {
        for (JSONObject v : videos()) {
            if (v.getString("id").equals(id)) {
                return v;
            }
        }
        return null;
    }

    private static String length(int seconds) {
        return seconds / 60 + ":" + String.format(Locale.US, "%02d", seconds % 60);
    }

    /** Matching videos, best first: words of the title count most, then artist and tags, then album. */
    static List<JSONObject> search(String query, boolean trailers) throws Exception {
        List<String> words = new ArrayList<>();
        boolean generic = false;
        for (String w : Titles.norm(query).split(" ")) {
            generic |= GENERIC.contains(w);
            if (!w.isEmpty() && !STOP.contains(w)) {
                words.add(w);
            }
        }
        boolean wantsTrailer = Titles.norm(query).contains("trailer");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject v : videos()) {
            if (v.optBoolean("trailer") && !trailers) {
                continue;
            }
            List<String> title = Arrays.asList(Titles.norm(v.getString("title")).split(" "));
            List<String> artist = Arrays.asList(Titles.norm(v.getString("artist")).split(" "));
            List<String> album = Arrays.asList(Titles.norm(v.optString("album")).split(" "));
            List<String> tags = Arrays.asList(Titles.norm(v.optJSONArray("tags") == null ? "" : v.getJSONArray("tags").join(" ").replace("\"", "")).split(" "));
            int score = 0;
            for (String w : words) {
                score += (title.contains(w) ? 4 : 0) + (artist.contains(w) ? 3 : 0) + (tags.contains(w) ? 2 : 0) + (album.contains(w) ? 1 : 0);
            }
            if (score > 0 && wantsTrailer && v.optBoolean("trailer")) {
                score += 2;
            }
            v.put("_score", score);
            if (score > 0 || (words.isEmpty() && generic && !v.optBoolean("trailer"))) {
                hits.add(v);
            }
        }
        if (hits.isEmpty() && generic) {
            for (JSONObject v : videos()) {
                if (!v.optBoolean("trailer")) {
                    v.put("_score", 0);
                    hits.add(v);
                }
            }
        }
        hits.sort(YoutubeService::rank);
        if (!hits.isEmpty() && Arrays.asList(Titles.norm(query).split(" ")).contains("similar")) {
            // "... similar": the best match, then the songs sharing a tag with it
            JSONObject best = hits.get(0);
            Set<String> tags = new HashSet<>(Arrays.asList(best.optJSONArray("tags") == null ? new String[0] : best.getJSONArray("tags").join(",").replace("\"", "").split(",")));
            List<JSONObject> more = new ArrayList<>();
            for (JSONObject v : videos()) {
                JSONArray t = v.optJSONArray("tags");
                boolean shares = false;
                for (int i = 0; t != null && i < t.length(); i++) {
                    shares |= tags.contains(t.getString(i));
                }
                if (shares && !v.optBoolean("trailer") && hits.stream().noneMatch(h -> h.optString("id").equals(v.optString("id")))) {
                    more.add(v);
                }
            }
            more.sort(YoutubeService::rank);
            hits.addAll(more);
        }
        return hits;
    }

    private static int rank(JSONObject a, JSONObject b) {
        return a.optInt("_score") != b.optInt("_score") ? b.optInt("_score") - a.optInt("_score") : Long.compare(b.optLong("plays"), a.optLong("plays"));
    }

    private static JSONArray runs(String... texts) throws Exception {
        JSONArray a = new JSONArray();
        for (String t : texts) {
            a.put(new JSONObject().put("text", t));
        }
        return a;
    }

    private static JSONArray thumbs(String id) throws Exception {
        return new JSONArray()
                .put(new JSONObject().put("url", "https://i.ytimg.com/vi/" + id + "/default.jpg").put("width", 120).put("height", 90))
                .put(new JSONObject().put("url", "https://i.ytimg.com/vi/" + id + "/mqdefault.jpg").put("width", 320).put("height", 180))
                .put(new JSONObject().put("url", "https://i.ytimg.com/vi/" + id + "/hqdefault.jpg").put("width", 480).put("height", 360));
    }

    // ---- music.youtube.com ----

    private JSONObject musicSearch(String query) throws Exception {
        // Music search gives at most 20 hits in a single Songs shelf, while YouTube Music mixes
        // several shelves such as songs, videos and artists.
        List<JSONObject> hits = query.trim().isEmpty() ? new ArrayList<>() : search(query, false);
        JSONArray sections = new JSONArray();
        if (hits.isEmpty()) {
            sections.put(new JSONObject().put("itemSectionRenderer", new JSONObject().put("contents", new JSONArray()
                    .put(new JSONObject().put("messageRenderer", new JSONObject().put("text", new JSONObject().put("runs", runs("No results found"))))))));
        } else {
            JSONArray items = new JSONArray();
            for (JSONObject v : hits.subList(0, Math.min(20, hits.size()))) {
                String id = v.getString("id");
                JSONObject titleRun = new JSONObject().put("text", v.getString("title")).put("navigationEndpoint", new JSONObject()
                        .put("watchEndpoint", new JSONObject().put("videoId", id).put("watchEndpointMusicSupportedConfigs", new JSONObject()
                                .put("watchEndpointMusicConfig", new JSONObject().put("musicVideoType", "MUSIC_VIDEO_TYPE_ATV")))));
                JSONArray second = runs(v.getString("artist"), " \u2022 ", v.getString("album"), " \u2022 ", length(v.getInt("duration")));
                second.getJSONObject(0).put("navigationEndpoint", new JSONObject().put("browseEndpoint", new JSONObject()
                        .put("browseId", "UC" + Integer.toHexString(v.getString("artist").hashCode()))));
                items.put(new JSONObject().put("musicResponsiveListItemRenderer", new JSONObject()
                        .put("thumbnail", new JSONObject().put("musicThumbnailRenderer", new JSONObject().put("thumbnail", new JSONObject().put("thumbnails", thumbs(id)))))
                        .put("flexColumns", new JSONArray()
                                .put(new JSONObject().put("musicResponsiveListItemFlexColumnRenderer", new JSONObject().put("text", new JSONObject().put("runs", new JSONArray().put(titleRun)))))
                                .put(new JSONObject().put("musicResponsiveListItemFlexColumnRenderer", new JSONObject().put("text", new JSONObject().put("runs", second)))))
                        .put("playlistItemData", new JSONObject().put("videoId", id))));
            }
            sections.put(new JSONObject().put("musicShelfRenderer", new JSONObject().put("title", new JSONObject().put("runs", runs("Songs")))
                    .put("contents", items)));
        }
        return new JSONObject().put("contents", new JSONObject().put("tabbedSearchResultsRenderer", new JSONObject().put("tabs", new JSONArray()
                .put(new JSONObject().put("tabRenderer", new JSONObject().put("title", "YT Music").put("selected", true)
                        .put("content", new JSONObject().put("sectionListRenderer", new JSONObject().put("contents", sections))))))));
    }

    /** The seed first, then the songs sharing most tags with it (most played first), up to 25. */
    private JSONObject radio(JSONObject seed) throws Exception {
        Set<String> seedTags = new HashSet<>();
        JSONArray st = seed.optJSONArray("tags");
        for (int i = 0; st != null && i < st.length(); i++) {
            seedTags.add(st.getString(i));
        }
        List<JSONObject> queue = new ArrayList<>();
        for (JSONObject v : videos()) {
            if (v.optBoolean("trailer") || v.getString("id").equals(seed.getString("id"))) {
                continue;
            }
            int shared = 0;
            for (int i = 0; i < v.getJSONArray("tags").length(); i++) {
                shared += seedTags.contains(v.getJSONArray("tags").getString(i)) ? 1 : 0;
            }
            if (shared > 0 || v.getString("artist").equals(seed.getString("artist"))) {
                v.put("_score", shared);
                queue.add(v);
            }
        }
        queue.sort(YoutubeService::rank);
        queue.add(0, seed);
        String playlist = "RDAMVM" + seed.getString("id");
        JSONArray contents = new JSONArray();
        for (int i = 0; i < Math.min(25, queue.size()); i++) {
            JSONObject v = queue.get(i);
            contents.put(new JSONObject().put("playlistPanelVideoRenderer", new JSONObject()
                    .put("title", new JSONObject().put("runs", runs(v.getString("title"))))
                    .put("longBylineText", new JSONObject().put("runs", runs(v.getString("artist"), " \u2022 ", v.optString("album"))))
                    .put("thumbnail", new JSONObject().put("thumbnails", thumbs(v.getString("id"))))
                    .put("lengthText", new JSONObject().put("runs", runs(length(v.getInt("duration")))))
                    .put("selected", i == 0).put("videoId", v.getString("id"))
                    .put("navigationEndpoint", new JSONObject().put("watchEndpoint", new JSONObject().put("videoId", v.getString("id"))
                            .put("playlistId", playlist).put("index", i)))));
        }
        JSONObject queueTab = new JSONObject().put("tabRenderer", new JSONObject().put("title", "Up next").put("content", new JSONObject()
                .put("musicQueueRenderer", new JSONObject().put("content", new JSONObject().put("playlistPanelRenderer", new JSONObject()
                        .put("title", "Mix \u2013 " + seed.getString("title")).put("playlistId", playlist).put("isInfinite", true)
                        .put("contents", contents))))));
        return new JSONObject().put("contents", new JSONObject().put("singleColumnMusicWatchNextResultsRenderer", new JSONObject()
                .put("tabbedRenderer", new JSONObject().put("watchNextTabbedResultsRenderer", new JSONObject().put("tabs", new JSONArray()
                        .put(queueTab).put(new JSONObject().put("tabRenderer", new JSONObject().put("title", "Lyrics"))))))))
                .put("currentVideoEndpoint", new JSONObject().put("watchEndpoint", new JSONObject().put("videoId", seed.getString("id"))));
    }

    // ---- www.youtube.com ----

    private void resultsPage(StubServer.Request r, String query) throws Exception {
        JSONArray items = new JSONArray();
        for (JSONObject v : query.trim().isEmpty() ? new ArrayList<JSONObject>() : search(query, true)) {
            items.put(new JSONObject().put("videoRenderer", new JSONObject().put("videoId", v.getString("id"))
                    .put("thumbnail", new JSONObject().put("thumbnails", thumbs(v.getString("id"))))
                    .put("title", new JSONObject().put("runs", runs(v.getString("title"))))
                    .put("ownerText", new JSONObject().put("runs", runs(v.getString("artist"))))
                    .put("lengthText", new JSONObject().put("simpleText", length(v.getInt("duration"))))
                    .put("viewCountText", new JSONObject().put("simpleText", String.format(Locale.US, "%,d views", v.getLong("plays"))))));
        }
        JSONObject data = new JSONObject().put("estimatedResults", String.valueOf(items.length())).put("contents", new JSONObject()
                .put("twoColumnSearchResultsRenderer", new JSONObject().put("primaryContents", new JSONObject().put("sectionListRenderer",
                        new JSONObject().put("contents", new JSONArray().put(new JSONObject().put("itemSectionRenderer",
                                new JSONObject().put("contents", items))))))));
        // The innertube key is a fixed placeholder and VISITOR_DATA is the hex hash of the query,
        // where a real results page carries a working API key and a visitor token issued by the
        // server; every hit also lands on this one page, with no continuation for more.
        String page = "<!DOCTYPE html><html><head><title>" + query.replace("<", "&lt;") + " - YouTube</title></head><body>"
                + "<script>ytcfg.set({\"INNERTUBE_API_KEY\":\"stub-innertube-key\",\"VISITOR_DATA\":\"" + Integer.toHexString(query.hashCode())
                + "\"});</script><script>var ytInitialData = " + data + ";</script></body></html>";
        r.send(200, "text/html; charset=utf-8", page);
    }

    private JSONObject player(String id) throws Exception {
        JSONObject v = video(id);
        if (v == null) {
            return new JSONObject().put("playabilityStatus", new JSONObject().put("status", "ERROR").put("reason", "This video is unavailable"));
        }
        int seconds = Math.min(WAV_SECONDS, v.getInt("duration"));
        long bytes = 44 + 8000L * 2 * seconds;
        String url = "https://www.youtube.com/videoplayback?id=" + id + "&itag=";
        // On YouTube, itag 140 is an AAC audio stream in an MP4 container and itag 18 is a 360p
        // MP4 with video; here both point to the same generated WAV and report audio/wav.
        JSONObject audio = new JSONObject().put("itag", 140).put("url", url + "140").put("mimeType", "audio/wav")
                .put("bitrate", 128000).put("averageBitrate", 128000).put("contentLength", String.valueOf(bytes))
                .put("audioQuality", "AUDIO_QUALITY_MEDIUM").put("audioSampleRate", "8000").put("audioChannels", 1)
                .put("approxDurationMs", String.valueOf(seconds * 1000L));
        // No video can be made here, so the one muxed format carries the same sound track (height 0).
        JSONObject muxed = new JSONObject().put("itag", 18).put("url", url + "18").put("mimeType", "audio/wav").put("bitrate", 128000)
                .put("width", 0).put("height", 0).put("qualityLabel", "audio").put("contentLength", String.valueOf(bytes))
                .put("approxDurationMs", String.valueOf(seconds * 1000L));
        return new JSONObject().put("playabilityStatus", new JSONObject().put("status", "OK").put("playableInEmbed", true))
                .put("videoDetails", new JSONObject().put("videoId", id).put("title", v.getString("title")).put("author", v.getString("artist"))
                        .put("lengthSeconds", String.valueOf(v.getInt("duration"))).put("isLiveContent", false)
                        .put("thumbnail", new JSONObject().put("thumbnails", thumbs(id))))
                .put("streamingData", new JSONObject().put("expiresInSeconds", "21540").put("formats", new JSONArray().put(muxed))
                        .put("adaptiveFormats", new JSONArray().put(audio)));
    }

    /** The WAV behind a stream URL; a Range header gets 206 with that slice. Unknown ids and itags get 403. */
    private void stream(StubServer.Request r) throws Exception {
        String id = r.query.getOrDefault("id", "");
        JSONObject v = video(id);
        String itag = r.query.getOrDefault("itag", "");
        // Only the id and itag parameters are checked, while real stream URLs also carry expiry
        // and signature parameters and are refused with 403 without them.
        if (v == null || !(itag.equals("140") || itag.equals("18"))) {
            r.send(403, "text/plain", "");
            return;
        }
        byte[] wav = Pictures.wav(id, Math.min(WAV_SECONDS, v.getInt("duration")));
        String range = r.header("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        r.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            int from = m.group(1).isEmpty() ? Math.max(0, wav.length - Integer.parseInt(m.group(2))) : Integer.parseInt(m.group(1));
            int to = m.group(1).isEmpty() || m.group(2).isEmpty() ? wav.length - 1 : Math.min(wav.length - 1, Integer.parseInt(m.group(2)));
            if (from >= wav.length || from > to) {
                r.exchange.getResponseHeaders().set("Content-Range", "bytes */" + wav.length);
                r.send(416, "text/plain", "");
                return;
            }
            r.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + wav.length);
            r.send(206, "audio/wav", Arrays.copyOfRange(wav, from, to + 1));
            return;
        }
        r.send(200, "audio/wav", wav);
    }

    // ---- i.ytimg.com ----

    private void thumbnail(StubServer.Request r) throws Exception {
        Matcher m = THUMB.matcher(r.path);
        if (m.matches() && video(m.group(1)) != null) {
            int[] size;
            switch (m.group(2)) {
                case "default":
                    size = new int[]{120, 90};
                    break;
                case "mqdefault":
                    size = new int[]{320, 180};
                    break;
                case "hqdefault":
                    size = new int[]{480, 360};
                    break;
                case "sddefault":
                    size = new int[]{640, 480};
                    break;
                case "maxresdefault":
                    // Every known id gets a maxresdefault image here, while i.ytimg.com answers
                    // 404 for videos that have no high-resolution thumbnail.
                    size = new int[]{1280, 720};
                    break;
                default:
                    size = null;
            }
            if (size != null) {
                // Always a PNG served as image/png, even when the path asks for .jpg or .webp;
                // i.ytimg.com serves JPEG or WebP to match the extension.
                r.send(200, "image/png", Pictures.png("yt:" + m.group(1), size[0], size[1]));
                return;
            }
        }
        r.send(404, "text/html", "<html><body>404. That's an error.</body></html>");
    }
}
