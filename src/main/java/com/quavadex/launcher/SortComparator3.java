/*
 * Groups thirty orderings in one Comparator, picked by kind at construction, for file lists, app
 * and catalog entries, rows, network addresses and cached values. Each case casts both arguments
 * to the type that case expects, so a list of any other type fails with ClassCastException.
 * Descending orders are made by passing the two arguments to StreamUtils.compare in swapped order
 * rather than by negating a result.
 */
package com.quavadex.launcher;

import androidx.recyclerview.widget.RecyclerView;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

public final class SortComparator3 implements Comparator {
    public final int kind;

    public SortComparator3(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Newest first: the second argument's timestamp is compared against the first's.
                return StreamUtils.compare(((FileItem) obj2).lastModified, ((FileItem) obj).lastModified);
            case 1:
                String str = (String) ((ValuePair) obj).second;
                Locale locale = Locale.ROOT;
                // Lowercasing with Locale.ROOT keeps the name order independent of the device
                // language.
                String lowerCase = str.toLowerCase(locale);
                String lowerCase2 = ((String) ((ValuePair) obj2).second).toLowerCase(locale);
                return StreamUtils.compare(lowerCase, lowerCase2);
            case 2:
                // Labels are compared as they are, so differences in case change the order.
                return StreamUtils.compare(((AppEntry) obj).label, ((AppEntry) obj2).label);
            case 3:
                // Kinds 3, 4 and 5 give the same ascending order by the order field.
                return StreamUtils.compare(((CatalogConfig) obj).order, ((CatalogConfig) obj2).order);
            case 4:
                return StreamUtils.compare(((CatalogConfig) obj).order, ((CatalogConfig) obj2).order);
            case 5:
                return StreamUtils.compare(((CatalogConfig) obj).order, ((CatalogConfig) obj2).order);
            case 6:
                String first = (String) obj;
                String second = (String) obj2;
                int min = Math.min(first.length(), second.length());
                // Example: "abcdX" against "wxyzA" first differs at index 4, where 'X' (88) is
                // greater than 'A' (65), so the result is 1.
                int i6 = 4;
                // Characters before index 4 are skipped; remaining ones are compared in order
                while (i6 < min) {
                    char charAt = first.charAt(i6);
                    char charAt2 = second.charAt(i6);
                    if (charAt == charAt2) {
                        i6++;
                        continue;
                    }
                    if (RuntimeChecks.compare(charAt, charAt2) < 0) {
                        return -1;
                    }
                    return 1;
                }
                // When no compared character differs, the shorter string sorts first. Two strings
                // of equal length that differ only in their first four characters, such as "abcd"
                // and "wxyz", compare as 0.
                int length = first.length();
                int length2 = second.length();
                if (length == length2) {
                    return 0;
                }
                if (length < length2) {
                    return -1;
                }
                return 1;
            case 7:
                return StreamUtils.compare(((QueueEntry) obj).position, ((QueueEntry) obj2).position);
            case 8:
                String releaseDate = ((CatalogItem) obj2).getReleaseDate();
                // A missing release date becomes the empty string, which is the lowest value. With
                // the swapped arguments, undated items go last and the latest dates come first.
                String date = releaseDate == null ? "" : releaseDate;
                String releaseDate2 = ((CatalogItem) obj).getReleaseDate();
                return StreamUtils.compare(date, releaseDate2 != null ? releaseDate2 : "");
            case 9:
                // Kinds 9 to 14 sort file items in ascending order by lowercased name,
                // modification time or size; kinds 12 to 14 repeat kinds 9 to 11.
                String str3 = ((FileItem) obj).name;
                Locale locale3 = Locale.US;
                String lowerCase3 = str3.toLowerCase(locale3);
                String lowerCase3b = ((FileItem) obj2).name.toLowerCase(locale3);
                return StreamUtils.compare(lowerCase3, lowerCase3b);
            case 10:
                return StreamUtils.compare(((FileItem) obj).lastModified, ((FileItem) obj2).lastModified);
            case 11:
                return StreamUtils.compare(((FileItem) obj).size, ((FileItem) obj2).size);
            case 12:
                String str4 = ((FileItem) obj).name;
                Locale locale4 = Locale.US;
                String lowerCase4 = str4.toLowerCase(locale4);
                String lowerCase4b = ((FileItem) obj2).name.toLowerCase(locale4);
                return StreamUtils.compare(lowerCase4, lowerCase4b);
            case 13:
                return StreamUtils.compare(((FileItem) obj).lastModified, ((FileItem) obj2).lastModified);
            case 14:
                return StreamUtils.compare(((FileItem) obj).size, ((FileItem) obj2).size);
            case 15:
                // Kinds 15 to 20 are the reversed counterparts: 15 and 18 sort by name, 16 and 19
                // by time, and 17 and 20 by size, all in descending order.
                String str5 = ((FileItem) obj2).name;
                Locale locale5 = Locale.US;
                String lowerCase5 = str5.toLowerCase(locale5);
                String lowerCase5b = ((FileItem) obj).name.toLowerCase(locale5);
                return StreamUtils.compare(lowerCase5, lowerCase5b);
            case 16:
                return StreamUtils.compare(((FileItem) obj2).lastModified, ((FileItem) obj).lastModified);
            case 17:
                return StreamUtils.compare(((FileItem) obj2).size, ((FileItem) obj).size);
            case 18:
                String str6 = ((FileItem) obj2).name;
                Locale locale6 = Locale.US;
                String lowerCase6 = str6.toLowerCase(locale6);
                String lowerCase6b = ((FileItem) obj).name.toLowerCase(locale6);
                return StreamUtils.compare(lowerCase6, lowerCase6b);
            case 19:
                return StreamUtils.compare(((FileItem) obj2).lastModified, ((FileItem) obj).lastModified);
            case 20:
                return StreamUtils.compare(((FileItem) obj2).size, ((FileItem) obj).size);
            // Rows are ranked by four keys in turn: rows with a view before rows without one, then
            // visible before hidden, then higher priority first, then lower index first.
            case 21:
                RowInfo rowInfo = (RowInfo) obj;
                RowInfo rowInfo2 = (RowInfo) obj2;
                RecyclerView view = rowInfo.view;
                // Exactly one of the two rows has a view here. The row holding the view gets -1,
                // and the other case falls through to the shared return 1 below.
                if ((view == null) != (rowInfo2.view == null)) {
                    if (view != null) {
                        return -1;
                    }
                } else {
                    boolean visible = rowInfo.visible;
                    if (visible == rowInfo2.visible) {
                        // Subtracting the first priority from the second puts the higher priority
                        // first: priorities 5 and 3 give 3 - 5 = -2, so the priority-5 row leads.
                        int i4 = rowInfo2.priority - rowInfo.priority;
                        if (i4 != 0) {
                            return i4;
                        }
                        int i5 = rowInfo.index - rowInfo2.index;
                        if (i5 != 0) {
                            return i5;
                        }
                        return 0;
                    }
                    if (visible) {
                        return -1;
                    }
                }
                return 1;
            case 22:
                // IPv4 addresses map to 0 and all other addresses to 1, so IPv4 entries come
                // first, and each group keeps its relative order when the sort used is stable.
                return StreamUtils.compare(!(((InetAddress) obj) instanceof Inet4Address) ? 1 : 0, !(((InetAddress) obj2) instanceof Inet4Address) ? 1 : 0);
            case 23:
                // Entries with the oldest fetch time come first.
                return StreamUtils.compare(((CachedRating) ((Map.Entry) obj).getValue()).fetchedAt, ((CachedRating) ((Map.Entry) obj2).getValue()).fetchedAt);
            case 24:
                // Enabled configs map to 0 and disabled ones to 1, so enabled configs come first.
                return StreamUtils.compare(((CatalogConfig) obj).enabled ? 0 : 1, ((CatalogConfig) obj2).enabled ? 0 : 1);
            case 25:
                String str7 = ((FileItem) obj).name;
                Locale locale7 = Locale.ROOT;
                String lowerCase7 = str7.toLowerCase(locale7);
                String lowerCase7b = ((FileItem) obj2).name.toLowerCase(locale7);
                return StreamUtils.compare(lowerCase7, lowerCase7b);
            case 26:
                // The apps of the LocalSend app picker (LauncherTask2 3), by file name.
                String str8 = ((FileEntry) obj).name;
                Locale locale8 = Locale.ROOT;
                String lowerCase8 = str8.toLowerCase(locale8);
                String lowerCase8b = ((FileEntry) obj2).name.toLowerCase(locale8);
                return StreamUtils.compare(lowerCase8, lowerCase8b);
            case 27:
                // Sorts in descending order by the pair's Long first value; for example, 30 comes
                // before 10.
                return StreamUtils.compare((Long) ((ValuePair) obj2).first, (Long) ((ValuePair) obj).first);
            case 28:
                // Unlike kind 2, these labels are lowercased before comparing, so case does not
                // affect the order.
                String str9 = ((AppEntry2) obj).label;
                Locale locale9 = Locale.ROOT;
                String lowerCase9 = str9.toLowerCase(locale9);
                String str10 = ((AppEntry2) obj2).label;
                String lowerCase10 = str10.toLowerCase(locale9);
                return StreamUtils.compare(lowerCase9, lowerCase10);
            default:
                // The default kind sorts map entries by their Double value, largest first.
                return StreamUtils.compare((Double) ((Map.Entry) obj2).getValue(), (Double) ((Map.Entry) obj).getValue());
        }
    }
}
