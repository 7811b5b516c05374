package com.quavadex.launcher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Finds YouTube video ids for trailers: from a YouTube search results page, or from the videos
 * TMDB lists for a title.
 */
public final class YouTubeClient {
    private static final Pattern VIDEO_ID = Pattern.compile("\"videoId\":\"([A-Za-z0-9_-]{11})\"");

    private YouTubeClient() {
    }

    /**
     * Ids of the first results of a www.youtube.com search, in page order without repeats, at most
     * limit of them. Throws on a network or HTTP failure.
     */
    public static List<String> searchVideoIds(String query, int limit) throws Exception {
        String page = get("https://www.youtube.com/results?search_query=" + URLEncoder.encode(query, "UTF-8"));
        ArrayList<String> ids = new ArrayList<>();
        Matcher matcher = VIDEO_ID.matcher(page);
        while (matcher.find() && ids.size() < limit) {
            String id = matcher.group(1);
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    public static List<String> searchTrailerIds(String query, int limit) throws Exception {
        return searchVideoIds(query, limit);
    }

    /**
     * The YouTube key of the first trailer TMDB lists for a movie or show ("movie" or "tv"), else
     * of its first YouTube video; null when it lists none.
     */
    public static String fetchTmdbTrailerKey(String type, int tmdbId) throws Exception {
        JSONObject body = new JSONObject(get("https://api.themoviedb.org/3/" + type + "/" + tmdbId
                + "/videos?api_key=YOUR_TMDB_API_KEY"));
        JSONArray results = body.optJSONArray("results");
        if (results == null) {
            return null;
        }
        String firstVideo = null;
        for (int i = 0; i < results.length(); i++) {
            JSONObject video = results.optJSONObject(i);
            if (video == null || !"YouTube".equals(video.optString("site"))) {
                continue;
            }
            String key = video.optString("key", "");
            if (key.isEmpty()) {
                continue;
            }
            if ("Trailer".equals(video.optString("type"))) {
                return key;
            }
            if (firstVideo == null) {
                firstVideo = key;
            }
        }
        return firstVideo;
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(8000);
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
        connection.setRequestProperty("Accept-Language", "en-US,en;q=0.9");
        try {
            int code = connection.getResponseCode();
            if (code != 200) {
                throw new java.io.IOException("HTTP " + code + " for " + url.replaceAll("api_key=[^&]*", "api_key=***"));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
