package com.quavadex.launcher;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tallies from gathering For You candidates of one media type: every raw result, how many had a
 * primary (TMDB) or secondary rating or none, the languages seen, how many distinct titles were
 * kept, how many each channel (seed recommendations, personalised discover, acclaimed) kept, and
 * the duplicates dropped.
 */
public final class CandidateStats {
    public final MediaType targetType;
    public int totalCount;
    public int unratedCount;
    public int primaryRatedCount;
    public int secondaryRatedCount;
    public final Map languageCounts = new LinkedHashMap();
    public int uniqueCount;
    public int seedCount;
    public int discoverCount;
    public int acclaimedCount;
    public int dupeCount;

    public CandidateStats(MediaType targetType) {
        this.targetType = targetType;
    }

    @Override
    public final String toString() {
        return "CandidateStats(type=" + this.targetType + ", total=" + this.totalCount + ", unique=" + this.uniqueCount
                + ", seed=" + this.seedCount + ", discover=" + this.discoverCount + ", acclaimed=" + this.acclaimedCount
                + ", dupes=" + this.dupeCount + ", unrated=" + this.unratedCount + ", languages=" + this.languageCounts + ")";
    }
}
