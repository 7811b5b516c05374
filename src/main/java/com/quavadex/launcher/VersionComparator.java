/*
 * Groups unrelated static helpers: a numeric version comparison, a conversion of timestamps to
 * milliseconds, a content query for the image ids in one bucket, and a light-or-dark theme
 * decision read from preferences. The class also holds a keyword list and a lazily provided image
 * URI that the bucket query reads.
 */
package com.quavadex.launcher;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public abstract class VersionComparator {
    public static final List audioDeviceKeywords = CollectionUtils2.listOf(new String[]{"soundbar", "sound bar", "sonos", "", "receiver", "home theater", "home theatre", "bose", "denon", "marantz", "onkyo", "", "harman", ""});
    /**
     * Supplies the Uri that queryBucketImageIds queries.
     */
    public static final LazyProvider imageUriSupplier = new LazyProvider(new IndexedSupplier(6));

    static {
        // Set-top box keywords; the list is built but not kept.
        CollectionUtils2.listOf(new String[]{"", "tivo", "xfinity", "comcast", "directv", "dish", "", "set-top", "settop", "cable", "satellite", "freesat", "freeview"});
    }

    // Returns true when the numeric parts of current compare higher than those of other.
    public static final boolean compareVersion(String current, String other) {
        List currentParts = StringUtils.split(current, new char[]{});
        ArrayList currentNumbers = new ArrayList(ListUtils.capacityFor(currentParts, 10));
        Iterator currentIterator = currentParts.iterator();
        while (true) {
            int number = 0;
            if (!currentIterator.hasNext()) {
                break;
            }
            // A part that does not parse as an int counts as 0, so every part yields one number.
            Integer parsed = IntParser.parseOrNull((String) currentIterator.next());
            if (parsed != null) {
                number = parsed.intValue();
            }
            currentNumbers.add(Integer.valueOf(number));
        }
        List otherParts = StringUtils.split(other, new char[]{});
        ArrayList otherNumbers = new ArrayList(ListUtils.capacityFor(otherParts, 10));
        Iterator otherIterator = otherParts.iterator();
        while (true) {
            int otherNumber = 0;
            if (!otherIterator.hasNext()) {
                break;
            }
            Integer otherParsed = IntParser.parseOrNull((String) otherIterator.next());
            if (otherParsed != null) {
                otherNumber = otherParsed.intValue();
            }
            otherNumbers.add(Integer.valueOf(otherNumber));
        }
        // The shorter list is padded with zeros, so parts 1, 2 and 1, 2, 0 are equal. Parts 1, 10
        // against 1, 9 first differ at the second part, by 1, which gives true.
        int max = Math.max(currentNumbers.size(), otherNumbers.size());
        for (int index = 0; index < max; index++) {
            int diff = ((index >= 0 && index < currentNumbers.size()) ? (Integer) currentNumbers.get(index) : Integer.valueOf(0)).intValue() - ((index >= 0 && index < otherNumbers.size()) ? (Integer) otherNumbers.get(index) : Integer.valueOf(0)).intValue();
            if (diff != 0) {
                return diff > 0;
            }
        }
        // Equal versions give false, so a true result means strictly newer.
        return false;
    }

    // Values below 1e11 are taken as seconds; a zero kind also sets bit 50.
    public static final long normalizeTimestampMillis(long kind, long timestamp) {
        // Example: 1700000000 is taken as seconds and becomes 1700000000000. Values from 1e11 up
        // stay as milliseconds, and 0 or negative values pass through unchanged.
        long millis = timestamp >= 1 && timestamp < 100000000000L ? timestamp * 1000 : timestamp;
        return kind == 0 ? millis + 0 + 1125899906842624L : millis + 0;
    }

    public static final List queryBucketImageIds(ContentResolver contentResolver, String bucketKey) throws IOException {
        Object uri = imageUriSupplier.get();
        uri.getClass();
        // The selection value is the second part of bucketKey, so a key with fewer than two parts
        // throws IndexOutOfBoundsException.
        Cursor cursor = contentResolver.query((Uri) uri, new String[]{""}, "bucket_id = ?", new String[]{(String) StringUtils.split(bucketKey, new char[]{}).get(1)}, null);
        // A null cursor, which ContentResolver.query can return, yields an empty list.
        if (cursor == null) {
            return java.util.Collections.emptyList();
        }
        ArrayList ids;
        try {
            int count = cursor.getCount();
            ids = new ArrayList(count);
            // Reads exactly getCount rows and takes column 0 of each as a long id.
            for (int i = 0; i < count; i++) {
                cursor.moveToNext();
                ids.add(Long.valueOf(cursor.getLong(0)));
            }
        } catch (Throwable error) {
            // On failure the cursor is closed with the error attached and the error is rethrown;
            // on success the cursor is closed after the loop.
            try {
                throw error;
            } finally {
                ObjectUtils.closeFinally(cursor, error);
            }
        }
        cursor.close();
        return ids;
    }

    public static final boolean isDarkThemeActive(SharedPreferences sharedPreferences) {
        // An unset theme reads as light.
        String theme = sharedPreferences.getString("theme", "light");
        if (theme != null) {
            // Matches on the hash first and then on equals, so only the exact values auto and dark
            // are recognised.
            switch (theme.hashCode()) {
                case 3005871:
                    if (!theme.equals("auto")) {
                        break;
                    } else {
                        // Field 11 is Calendar.HOUR_OF_DAY. Auto means dark before 07:00 and from
                        // 19:00 on, so hours 6 and 19 are dark and hour 12 is light.
                        int hour = Calendar.getInstance().get(11);
                        return 7 > hour || hour >= 19;
                    }
                case 3075958:
                    if (!theme.equals("dark")) {
                        break;
                    }
                    return true;
            }
        }
        // light, and any unrecognised value, means a light theme.
        return false;
    }
}
