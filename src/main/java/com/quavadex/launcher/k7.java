/*
 * Small static helpers and one network lookup. M rethrows the exception stored in a failed Kotlin
 * result, f throws IllegalStateException on a false condition, and closeWithCause hands a
 * closeable and its failure cause to ObjectUtils. loadMeta fetches one title's JSON meta object
 * over HTTP and maps its fields into a CatalogItem. Every failure in loadMeta ends as null instead
 * of an exception.
 */
package com.quavadex.launcher;

/**
 * Kotlin runtime helpers under a short name: rethrow a failed result, state check, close a
 * stream with the cause of a failure; and the Cinemeta metadata lookup of a title.
 */
public final class k7 {

    private k7() {
    }

    /** Throws the exception held by a failed result; any other value passes. */
    public static void M(Object result) {
        if (result instanceof kotlin.Result.Failure) {
            // The throw statement lets the compiler see that this branch ends here. The exception
            // held by the failure is passed to ObjectUtils.rethrow.
            throw ObjectUtils.<RuntimeException>rethrow(((kotlin.Result.Failure) result).exception);
        }
    }

    public static void f(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void closeWithCause(AutoCloseable closeable, Throwable cause) {
        ObjectUtils.closeFinally(closeable, cause);
    }

    /**
     * The Cinemeta metadata of the title with IMDb id imdbId ("movie" for MOVIE, "series"
     * otherwise) as a CatalogItem, or null when it cannot be fetched.
     */
    public static CatalogItem loadMeta(MediaType kind, String imdbId) {
        // Any kind other than MOVIE, including null, is looked up as "series".
        String type = kind == MediaType.MOVIE ? "movie" : "series";
        try {
            // The id is URL-encoded, so characters such as slashes or spaces cannot change the
            // request path.
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                    "https://v3-cinemeta.strem.io/meta/" + type + "/" + java.net.URLEncoder.encode(imdbId, "UTF-8") + ".json").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            String text;
            try {
                // A status other than 200 returns null instead of throwing. The finally block
                // still disconnects.
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                text = StreamUtils.readText(new java.io.InputStreamReader(connection.getInputStream(), "UTF-8"));
            } finally {
                connection.disconnect();
            }
            org.json.JSONObject meta = new org.json.JSONObject(text).optJSONObject("meta");
            if (meta == null) {
                return null;
            }
            String name = meta.optString("name", "");
            if (name.isEmpty()) {
                return null;
            }
            // releaseInfo falls back to year. Only its first four characters are parsed:
            // "2019–2022" gives "2019", and a string shorter than four characters gives a null
            // year.
            String releaseInfo = meta.optString("releaseInfo", meta.optString("year", ""));
            Integer year = releaseInfo.length() >= 4 ? IntParser.toIntOrNull(releaseInfo.substring(0, 4)) : null;
            String released = meta.optString("released", "");
            org.json.JSONArray genres = meta.optJSONArray("genres");
            StringBuilder genreText = new StringBuilder();
            if (genres != null) {
                // Genres are joined with ", ", so ["Drama","Sci-Fi"] becomes "Drama, Sci-Fi". An
                // empty or absent array leaves the genre text null.
                for (int i = 0; i < genres.length(); i++) {
                    if (genreText.length() > 0) {
                        genreText.append(", ");
                    }
                    genreText.append(genres.optString(i));
                }
            }
            String trailer = null;
            org.json.JSONArray trailers = meta.optJSONArray("trailers");
            if (trailers != null && trailers.length() > 0 && trailers.optJSONObject(0) != null) {
                trailer = emptyToNull(trailers.optJSONObject(0).optString("source", ""));
            }
            // The id prefers imdb_id, then id, then the requested imdbId. The same value fills two
            // CatalogItem fields. A released value such as "2019-05-03T00:00:00Z" is cut to
            // "2019-05-03".
            String id = meta.optString("imdb_id", meta.optString("id", imdbId));
            return new CatalogItem(id, name, year, released.length() >= 10 ? released.substring(0, 10) : null, id, null, null, null,
                    kind, emptyToNull(meta.optString("poster", "")), emptyToNull(meta.optString("imdbRating", "")),
                    emptyToNull(meta.optString("description", "")), null, null,
                    genreText.length() > 0 ? genreText.toString() : null, emptyToNull(meta.optString("runtime", "")), trailer,
                    emptyToNull(meta.optString("background", "")));
        } catch (Exception e) {
            // Network, HTTP, JSON and parse failures all return null, the same result as a title
            // with no name.
            return null;
        }
    }

    /**
     * optString with a "" default means absent fields and empty strings both end up null.
     */
    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }
}
