package com.quavadex.launcher;

import java.util.Comparator;

/**
 * Orders cricket matches by their sortRank, lowest first (live, then delayed, today, finished,
 * upcoming; see CricketFeed.parseMatches). kind is the caller's tag; 7 is the only one in use.
 */
public final class MatchComparator implements Comparator {
    public final int kind;

    public MatchComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        return Integer.compare(((CricketMatch) first).sortRank, ((CricketMatch) second).sortRank);
    }
}
