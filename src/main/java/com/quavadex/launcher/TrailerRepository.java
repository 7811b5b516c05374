/*
 * Both public lookups walk the same client list through requestPlayer, which posts one JSON player
 * request and returns the parsed answer, returns null on a non-200 status, or throws on HTTP 429.
 * pickStreams then turns an OK answer's streamingData into a TrailerPlaybackSource whose label
 * comes from label. fetchStream counts answering and sign-in clients so it can tell its caller why
 * nothing came back, whereas extract logs each failure and moves on to the next client. resolve
 * first reduces a watch or short address to an id with videoIdOf.
 */
package com.quavadex.launcher;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Resolves a YouTube video to playable stream addresses through the player API
 * (www.youtube.com/youtubei/v1/player), trying each client profile of YoutubeApiConfig.CLIENTS in
 * order until one answers with a playable status. Adaptive video plus audio is preferred (the best
 * video at or under maxHeight, the audio with the highest bitrate); otherwise the best muxed
 * format is used. Returns null when no client gives a usable stream.
 */
public final class TrailerRepository {
    private static final String TAG = "TrailerRepository";
    /**
     * A process-wide instance; the constructor is public too, so other instances can exist beside
     * it.
     */
    public static final TrailerRepository shared = new TrailerRepository();

    public TrailerRepository() {
    }

    /** Backoff state shared by the stream lookups of this repository. */
    public final RequestLimiter requestLimiter = new RequestLimiter();

    /** A short form of a video id or stream address for log lines (at most 60 characters). */
    public final String describe(String text) {
        if (text == null) {
            return "null";
        }
        // A 100-character address gives its first 60 characters plus "...", 63 characters in all;
        // texts of 60 characters or fewer come back unchanged.
        return text.length() <= 60 ? text : text.substring(0, 60) + "...";
    }

    /**
     * Like extract at up to 1080p, but says why nothing came back: a client answered HTTP 429
     * (RateLimitedException), or every client that answered asked to sign in
     * (SignInRequiredException). allowAgeRestricted is passed on to the player requests. Returns
     * null when no client gave a usable stream for another reason.
     */
    public final TrailerPlaybackSource fetchStream(String videoId, boolean allowAgeRestricted) throws RateLimitedException, SignInRequiredException {
        // answered counts clients whose request returned a parsed answer; signIn counts those
        // among them whose status was LOGIN_REQUIRED.
        int answered = 0;
        int signIn = 0;
        for (Object entry : YoutubeApiConfig.CLIENTS) {
            ClientProfile profile = (ClientProfile) entry;
            JSONObject answer;
            try {
                answer = requestPlayer(profile, videoId, allowAgeRestricted);
            } catch (RateLimitedException e) {
                // A rate limit ends the whole lookup at once, so the remaining clients are not
                // tried.
                throw e;
            } catch (Exception e) {
                Log.w(TAG, profile.name + " client failed for " + videoId + ": " + e.getMessage());
                continue;
            }
            // A non-200 reply other than 429 gives null and is not counted as an answer.
            if (answer == null) {
                continue;
            }
            answered++;
            JSONObject playability = answer.optJSONObject("playabilityStatus");
            String status = playability != null ? playability.optString("status", "") : "";
            if ("LOGIN_REQUIRED".equals(status)) {
                signIn++;
                continue;
            }
            // Any other non-OK status still counts as answered, which keeps the sign-in exception
            // from being thrown.
            if (!"OK".equals(status)) {
                continue;
            }
            TrailerPlaybackSource source = pickStreams(answer.optJSONObject("streamingData"), 1080);
            if (source != null) {
                return source;
            }
        }
        // Sign-in is reported only when every answering client asked for it. With three clients,
        // one failing on the network and two answering LOGIN_REQUIRED, answered and signIn are
        // both 2 and the exception is thrown. If the third had answered OK without usable streams,
        // answered would be 3 and null is returned.
        if (answered > 0 && signIn == answered) {
            throw new SignInRequiredException("sign in required for " + videoId);
        }
        return null;
    }

    /** Resolves a watch address ("https://www.youtube.com/watch?v=<id>") at up to 1080p. */
    public final TrailerPlaybackSource resolve(String watchUrl) {
        // Text without a recognisable 11-character id gives null before any network request is
        // made.
        String videoId = videoIdOf(watchUrl);
        if (videoId == null) {
            return null;
        }
        // Age-restricted content is not requested on this path.
        return extract(videoId, false, 1080);
    }

    /** The 11-character video id of a watch or youtu.be address, or the text itself when it is one. */
    public static String videoIdOf(String text) {
        if (text == null) {
            return null;
        }
        String candidate = text;
        // Any "v=" in the text is taken, so query parameters before it do not matter. Otherwise
        // the part after "youtu.be/" is used, and when neither is present the whole text is
        // checked.
        int v = text.indexOf("v=");
        if (v >= 0) {
            candidate = text.substring(v + 2);
        } else if (text.contains("youtu.be/")) {
            candidate = text.substring(text.indexOf("youtu.be/") + 9);
        }
        int end = 0;
        // The id ends at the first character that is not a letter, digit, '-' or '_', so a
        // trailing "&t=10" is dropped. Character.isLetterOrDigit also accepts non-ASCII letters.
        while (end < candidate.length() && (Character.isLetterOrDigit(candidate.charAt(end)) || candidate.charAt(end) == '-' || candidate.charAt(end) == '_')) {
            end++;
        }
        candidate = candidate.substring(0, end);
        // Only a run of exactly 11 characters is accepted; a 10- or 12-character run gives null.
        return candidate.length() == 11 ? candidate : null;
    }

    public final TrailerPlaybackSource extract(String videoId, boolean allowAgeRestricted, int maxHeight) {
        // A client that throws is logged and the next one is tried, so, unlike fetchStream, no
        // reason for the failure reaches the caller.
        for (Object entry : YoutubeApiConfig.CLIENTS) {
            ClientProfile profile = (ClientProfile) entry;
            try {
                JSONObject answer = requestPlayer(profile, videoId, allowAgeRestricted);
                if (answer == null) {
                    continue;
                }
                JSONObject playability = answer.optJSONObject("playabilityStatus");
                String status = playability != null ? playability.optString("status", "") : "";
                // Any status other than OK, LOGIN_REQUIRED included, is logged and the next client
                // is tried.
                if (!"OK".equals(status)) {
                    Log.w(TAG, profile.name + " client: " + status + " for " + videoId);
                    continue;
                }
                TrailerPlaybackSource source = pickStreams(answer.optJSONObject("streamingData"), maxHeight);
                if (source != null) {
                    return source;
                }
            } catch (Exception e) {
                Log.w(TAG, profile.name + " client failed for " + videoId + ": " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns the parsed JSON body on HTTP 200, null on any other status except 429, and throws
     * RateLimitedException on 429. Network and JSON parse errors propagate to the caller.
     */
    private static JSONObject requestPlayer(ClientProfile profile, String videoId, boolean allowAgeRestricted) throws Exception {
        JSONObject client = new JSONObject();
        // The profile's context entries become the fields of context.client in the request body.
        for (Object e : profile.context.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            client.put((String) entry.getKey(), entry.getValue());
        }
        JSONObject body = new JSONObject();
        body.put("context", new JSONObject().put("client", client));
        body.put("videoId", videoId);
        body.put("contentCheckOk", true);
        // racyCheckOk follows allowAgeRestricted, while contentCheckOk is always sent as true.
        body.put("racyCheckOk", allowAgeRestricted);
        HttpURLConnection conn = (HttpURLConnection) new URL("https://www.youtube.com/youtubei/v1/player?prettyPrint=false").openConnection();
        try {
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        // Default headers are set first, so the profile's User-Agent and client headers below
        // replace any default of the same name.
        for (Object e : YoutubeApiConfig.DEFAULT_HEADERS.entrySet()) {
            Map.Entry header = (Map.Entry) e;
            conn.setRequestProperty((String) header.getKey(), (String) header.getValue());
        }
        conn.setRequestProperty("User-Agent", profile.userAgent);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("X-YouTube-Client-Name", profile.clientId);
        conn.setRequestProperty("X-YouTube-Client-Version", profile.version);
        // try-with-resources sends the UTF-8 body and closes the output stream before the status
        // is read.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() == 429) {
            throw new RateLimitedException("HTTP 429 from " + profile.name + " client");
        }
        if (conn.getResponseCode() != 200) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        // Lines are rejoined with '\n', which does not change the parsed JSON.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        }
        return new JSONObject(text.toString());
        } finally {
            // Runs on every path, the 429 throw and the null return included: an error stream, if
            // the connection has one, is closed and the connection is released.
            java.io.InputStream err = conn.getErrorStream();
            try {
                if (err != null) {
                    err.close();
                }
            } catch (java.io.IOException ignored) {
            }
            conn.disconnect();
        }
    }

    /**
     * Returns null when streamingData is missing or no usable format is found; formats without a
     * url are skipped in both passes.
     */
    private static TrailerPlaybackSource pickStreams(JSONObject streaming, int maxHeight) {
        if (streaming == null) {
            return null;
        }
        JSONObject bestVideo = null;
        JSONObject bestAudio = null;
        JSONArray adaptive = streaming.optJSONArray("adaptiveFormats");
        if (adaptive != null) {
            for (int i = 0; i < adaptive.length(); i++) {
                JSONObject format = adaptive.optJSONObject(i);
                if (format == null || format.optString("url", "").isEmpty()) {
                    continue;
                }
                String mime = format.optString("mimeType", "");
                // Only MP4 video is considered. A format without height counts as 0, so it passes
                // the maxHeight test but any taller one replaces it. With heights 720, 1080 and
                // 1440 and maxHeight 1080, the 1080 format wins; on equal heights the first one
                // seen is kept.
                if (mime.startsWith("video/mp4")) {
                    int height = format.optInt("height", 0);
                    if (height <= maxHeight && (bestVideo == null || height > bestVideo.optInt("height", 0))) {
                        bestVideo = format;
                    }
                } else if (mime.startsWith("audio/")) {
                    // Audio is chosen by bitrate alone, with no container limit; equal bitrates
                    // keep the earlier format.
                    if (bestAudio == null || format.optInt("bitrate", 0) > bestAudio.optInt("bitrate", 0)) {
                        bestAudio = format;
                    }
                }
            }
        }
        // Separate video and audio are used only when both were found; otherwise the muxed list is
        // searched, even if one of the two exists.
        if (bestVideo != null && bestAudio != null) {
            return new TrailerPlaybackSource(bestVideo.optString("url"), bestAudio.optString("url"), label(bestVideo));
        }
        JSONObject bestMuxed = null;
        JSONArray muxed = streaming.optJSONArray("formats");
        if (muxed != null) {
            for (int i = 0; i < muxed.length(); i++) {
                JSONObject format = muxed.optJSONObject(i);
                if (format == null || format.optString("url", "").isEmpty()) {
                    continue;
                }
                int height = format.optInt("height", 0);
                // Muxed formats use the same height rule as adaptive video, but any mime type is
                // accepted.
                if (height <= maxHeight && (bestMuxed == null || height > bestMuxed.optInt("height", 0))) {
                    bestMuxed = format;
                }
            }
        }
        if (bestMuxed != null) {
            try {
                return new TrailerPlaybackSource(bestMuxed.getString("url"), null, label(bestMuxed));
            } catch (org.json.JSONException e) {
                return null;
            }
        }
        return null;
    }

    private static String label(JSONObject format) {
        String quality = format.optString("qualityLabel", "");
        // Falls back to height, so a 720-pixel format without qualityLabel becomes "720p", and one
        // with neither field gives "0p".
        return quality.isEmpty() ? format.optInt("height", 0) + "p" : quality;
    }
}
