/*
 * Keeps watch-next rows in memory, filled from a JSON data file and from inserts.
 */
package com.quavadex.launcher.stubs;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.tv.TvContract;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Android TV programs provider (authority android.media.tv), watch-next part only: the programs
 * of stubs/data/watch_next.json (positions and last engagement computed from the clock), plus programs that other
 * apps insert; an insert notifies observers of the watch-next URI, as the system provider does.
 */
public final class WatchNextProvider extends ContentProvider {

    private static final String[] COLUMNS = {TvContract.WatchNextPrograms._ID, TvContract.WatchNextPrograms.COLUMN_PACKAGE_NAME,
            TvContract.WatchNextPrograms.COLUMN_TITLE, TvContract.WatchNextPrograms.COLUMN_INTENT_URI,
            TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, TvContract.WatchNextPrograms.COLUMN_DURATION_MILLIS,
            TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS};

    private final List<Object[]> rows = new ArrayList<>();

    /** Registers the stand-in under the TV provider's authority. */
    public static void install() {
        org.robolectric.Robolectric.setupContentProvider(WatchNextProvider.class, TvContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        try {
            JSONArray programs = new JSONArray(StubServer.readData("watch_next.json"));
            long now = System.currentTimeMillis();
            for (int i = 0; i < programs.length(); i++) {
                JSONObject p = programs.getJSONObject(i);
                Intent intent = new Intent(Intent.ACTION_VIEW).setComponent(new ComponentName(p.getString("package"), p.getString("activity")))
                        .putExtra("program_id", p.getString("id"));
                rows.add(new Object[]{(long) i + 1, p.getString("package"), p.getString("title"), intent.toUri(Intent.URI_INTENT_SCHEME),
                        p.getLong("position_min") * 60_000L, p.getLong("duration_min") * 60_000L, now - p.getLong("engaged_hours_ago") * 3_600_000L});
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubs/data/watch_next.json: " + e, e);
        }
        return true;
    }

    /**
     * Ignores projection and selection, returning all columns and rows, and sorts only by last
     * engagement time, unlike the system provider.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        List<Object[]> sorted = new ArrayList<>(rows);
        if (sortOrder != null && sortOrder.startsWith(TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS)) {
            Comparator<Object[]> byEngagement = Comparator.comparingLong(r -> (Long) r[6]);
            sorted.sort(sortOrder.endsWith("DESC") ? byEngagement.reversed() : byEngagement);
        }
        for (Object[] row : sorted) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = rows.size() + 1;
        Long engaged = values.getAsLong(TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS);
        rows.add(new Object[]{id, values.getAsString(TvContract.WatchNextPrograms.COLUMN_PACKAGE_NAME),
                values.getAsString(TvContract.WatchNextPrograms.COLUMN_TITLE), values.getAsString(TvContract.WatchNextPrograms.COLUMN_INTENT_URI),
                values.getAsLong(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS),
                values.getAsLong(TvContract.WatchNextPrograms.COLUMN_DURATION_MILLIS), engaged != null ? engaged : System.currentTimeMillis()});
        getContext().getContentResolver().notifyChange(TvContract.WatchNextPrograms.CONTENT_URI, null);
        return TvContract.buildWatchNextProgramUri(id);
    }

    /**
     * Changes nothing and returns 0, as delete below does, where the system provider updates or
     * removes matching rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Gives null, where the system provider returns a MIME type.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
