/*
 * Supplies the sort orders for app entries, files, cached results, watch entries, map entries,
 * scored candidates and genre preferences, all from one Comparator class switched by kind. Each
 * branch casts both arguments to the type its kind expects, so sorting items of another type fails
 * with ClassCastException. Every comparison goes through StreamUtils.compareValues. Descending
 * orders pass the second argument before the first instead of negating the result.
 */
package com.quavadex.launcher;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

/**
 * Comparator whose ordering is chosen by {@code kind}:
 * 0, 1, 3 - app entry labels, case-insensitive, ascending;
 * 2, 8, 9 - file names ascending;
 * 4 - cached result timestamps descending;
 * 5 and others - viewing records by personal rating descending, a missing rating counts as 6;
 * 6 - map entry values descending;
 * 7 - candidate relevance scores descending;
 * 10 - genre sort keys ascending; 11 - descending.
 */
public final class SortComparator implements Comparator {
    /**
     * Fixed per instance; any value without its own case uses the same rating order as kind 5.
     */
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0: {
                // Locale.ROOT makes the lowercasing independent of the device locale, so the same
                // labels sort the same way on every device.
                Locale locale = Locale.ROOT;
                String firstLabel = ((AppEntry2) first).label.toLowerCase(locale);
                String secondLabel = ((AppEntry2) second).label.toLowerCase(locale);
                return StreamUtils.compareValues(firstLabel, secondLabel);
            }
            case 1: {
                Locale locale = Locale.ROOT;
                String firstLabel = ((AppEntry2) first).label.toLowerCase(locale);
                String secondLabel = ((AppEntry2) second).label.toLowerCase(locale);
                return StreamUtils.compareValues(firstLabel, secondLabel);
            }
            case 2:
                // File names are compared as given, without lowercasing.
                return StreamUtils.compareValues(((File) first).getName(), ((File) second).getName());
            case 3: {
                Locale locale = Locale.ROOT;
                String firstLabel = ((AppEntry2) first).label.toLowerCase(locale);
                String secondLabel = ((AppEntry2) second).label.toLowerCase(locale);
                return StreamUtils.compareValues(firstLabel, secondLabel);
            }
            case 4:
                // The arguments are swapped, so larger second values, the timestamps, come first.
                return StreamUtils.compareValues((Long) ((CachedResult) second).second, (Long) ((CachedResult) first).second);
            case 5: {
                // A missing rating counts as 6. With ratings 8, null and 3, the descending order
                // is 8, then null (read as 6), then 3.
                Integer defaultPriority = 6;
                Integer secondPriority = ((WatchEntry) second).personalRating;
                Integer secondValue = secondPriority == null ? defaultPriority : secondPriority;
                Integer firstPriority = ((WatchEntry) first).personalRating;
                return StreamUtils.compareValues(secondValue, firstPriority != null ? firstPriority : defaultPriority);
            }
            case 6:
                // Map values are cast to Double and compared with the second entry first, so the
                // largest value sorts first.
                return StreamUtils.compareValues((Double) ((Map.Entry) second).getValue(), (Double) ((Map.Entry) first).getValue());
            case 7:
                // The candidate with the higher relevance score sorts first.
                return StreamUtils.compareValues(((ScoredCandidate) second).relevanceScore, ((ScoredCandidate) first).relevanceScore);
            case 8:
                return StreamUtils.compareValues(((File) first).getName(), ((File) second).getName());
            case 9:
                return StreamUtils.compareValues(((File) first).getName(), ((File) second).getName());
            case 10:
                return StreamUtils.compareValues(((GenrePreference) first).sortKey, ((GenrePreference) second).sortKey);
            case 11:
                // The reverse of kind 10: the larger sort key comes first.
                return StreamUtils.compareValues(((GenrePreference) second).sortKey, ((GenrePreference) first).sortKey);
            default: {
                Integer defaultPriority = 6;
                Integer secondPriority = ((WatchEntry) second).personalRating;
                Integer secondValue = secondPriority == null ? defaultPriority : secondPriority;
                Integer firstPriority = ((WatchEntry) first).personalRating;
                return StreamUtils.compareValues(secondValue, firstPriority != null ? firstPriority : defaultPriority);
            }
        }
    }
}
