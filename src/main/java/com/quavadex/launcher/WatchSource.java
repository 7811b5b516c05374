/*
 * Holds one watch-next program and converts it between a TV provider cursor row and JSON.
 * fromCursor reads columns by name, tolerates missing or null ones, and drops rows without a
 * package or intent URI. toJson and fromJson use the same short keys, so a stored program reads
 * back with the same values.
 */
package com.quavadex.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.media.tv.TvContract;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Continue watching program from the TV provider's watch-next table: the app it belongs to,
 * its title and artwork, how far it was watched, and the intent that resumes it.
 */
public final class WatchSource {
    /**
     * Package of the app that published the program; fromCursor never leaves it null.
     */
    public final String packageName;
    /**
     * Class name of the intent's explicit component, or empty when the intent names none or cannot
     * be parsed.
     */
    public final String activityName;
    public final String title;
    public final String posterUri;
    public final String intentUri;
    /**
     * Position, duration and last engagement are in milliseconds, and each is 0 when its column is
     * missing or null.
     */
    public final long positionMs;
    public final long durationMs;
    public final long lastEngagement;

    public WatchSource(String packageName, String activityName, String title, String posterUri, String intentUri, long positionMs, long durationMs, long lastEngagement) {
        this.packageName = packageName;
        this.activityName = activityName;
        this.title = title;
        this.posterUri = posterUri;
        this.intentUri = intentUri;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.lastEngagement = lastEngagement;
    }

    /** Reads the current row of a watch-next cursor; null when it has no package or intent. */
    public static WatchSource fromCursor(Cursor cursor) {
        String pkg = string(cursor, TvContract.WatchNextPrograms.COLUMN_PACKAGE_NAME);
        String intentUri = string(cursor, TvContract.WatchNextPrograms.COLUMN_INTENT_URI);
        // Rows lacking either value are dropped, so every WatchSource built here has both.
        if (pkg == null || intentUri == null) {
            return null;
        }
        String activityName = "";
        try {
            // URI_INTENT_SCHEME parses intent: URIs. The component only supplies the class name,
            // and a parse failure keeps the program with an empty activity.
            ComponentName component = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME).getComponent();
            if (component != null) {
                activityName = component.getClassName();
            }
        } catch (Exception e) {
            activityName = "";
        }
        String title = string(cursor, TvContract.WatchNextPrograms.COLUMN_TITLE);
        // A null title becomes empty, while the poster URI may stay null.
        return new WatchSource(pkg, activityName, title == null ? "" : title,
                string(cursor, TvContract.WatchNextPrograms.COLUMN_POSTER_ART_URI), intentUri,
                number(cursor, TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS),
                number(cursor, TvContract.WatchNextPrograms.COLUMN_DURATION_MILLIS),
                number(cursor, TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS));
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for an absent column, so a cursor without a column reads as null
        // instead of throwing.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    /** The intent that resumes the program. */
    public final Intent intent() throws java.net.URISyntaxException {
        // Parsed again on every call; throws URISyntaxException for a malformed URI that
        // fromCursor let through.
        return Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("pkg", packageName);
        json.put("activity", activityName);
        json.put("title", title);
        // A null poster is written as JSON null so that fromJson can tell it apart from a string.
        json.put("poster", posterUri == null ? JSONObject.NULL : posterUri);
        json.put("intent", intentUri);
        json.put("position", positionMs);
        json.put("duration", durationMs);
        json.put("engaged", lastEngagement);
        return json;
    }

    public static WatchSource fromJson(JSONObject json) throws JSONException {
        // pkg and intent are required, and getString throws JSONException when either is missing;
        // the other keys fall back to empty strings, a null poster or 0.
        return new WatchSource(json.getString("pkg"), json.optString("activity", ""), json.optString("title", ""),
                json.isNull("poster") ? null : json.optString("poster", null), json.getString("intent"),
                json.optLong("position", 0L), json.optLong("duration", 0L), json.optLong("engaged", 0L));
    }
}
