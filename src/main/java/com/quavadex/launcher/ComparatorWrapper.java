package com.quavadex.launcher;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders by the primary comparator and breaks its ties by a second key chosen by kind:
 * 0 - catalog items by title, A to Z (ignoring case);
 * 6 - viewing records by last watched time, most recent first (never-watched last).
 */
public final class ComparatorWrapper implements Comparator {
    public final int kind;
    public final Comparator primary;

    public ComparatorWrapper(int kind, Comparator primary) {
        this.kind = kind;
        this.primary = primary;
    }

    @Override
    public final int compare(Object first, Object second) {
        int result = this.primary.compare(first, second);
        if (result != 0) {
            return result;
        }
        switch (this.kind) {
            case 0: {
                String a = ((CatalogItem) first).getTitle().toLowerCase(Locale.ROOT);
                String b = ((CatalogItem) second).getTitle().toLowerCase(Locale.ROOT);
                return a.compareTo(b);
            }
            case 6: {
                Long a = ((WatchEntry) first).lastWatchedAt;
                Long b = ((WatchEntry) second).lastWatchedAt;
                long av = a != null ? a.longValue() : Long.MIN_VALUE;
                long bv = b != null ? b.longValue() : Long.MIN_VALUE;
                return Long.compare(bv, av);
            }
            default:
                return 0;
        }
    }
}
