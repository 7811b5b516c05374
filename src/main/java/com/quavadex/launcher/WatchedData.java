/*
 * Value holding watched items, split into movie and TV sets for each key kind (Imdb id, Tmdb id,
 * title with year, title alone), plus a sync timestamp. isWatched matches a CatalogItem against
 * these sets, while equals, hashCode and toString cover all nine fields.
 */
package com.quavadex.launcher;

import java.util.Set;

/**
 * The no-argument form uses java.util.Collections.emptySet() for all eight sets and 0 for the timestamp.
 */
public final class WatchedData {
    public final Set movieImdbIds;
    public final Set movieTmdbIds;
    public final Set movieTitleYears;
    public final Set movieTitlesOnly;
    /**
     * Only compared, hashed and printed in this class; isWatched ignores it.
     */
    public final long lastSyncTimestamp;
    public final Set tvImdbIds;
    public final Set tvTmdbIds;
    public final Set tvTitleYears;
    public final Set tvTitlesOnly;

    public WatchedData() {
        this(java.util.Collections.emptySet(), java.util.Collections.emptySet(), java.util.Collections.emptySet(), java.util.Collections.emptySet(), java.util.Collections.emptySet(), java.util.Collections.emptySet(), java.util.Collections.emptySet(), java.util.Collections.emptySet(), 0L);
    }

    /**
     * Argument order differs from field order: Imdb and Tmdb sets for movies then for TV, then the
     * title-year pair, then the title-only pair, then the timestamp.
     */
    public WatchedData(Set set, Set set2, Set set3, Set set4, Set set5, Set set6, Set set7, Set set8, long j) {
        this.movieImdbIds = set;
        this.movieTmdbIds = set2;
        this.tvImdbIds = set3;
        this.tvTmdbIds = set4;
        this.movieTitleYears = set5;
        this.tvTitleYears = set6;
        this.movieTitlesOnly = set7;
        this.tvTitlesOnly = set8;
        this.lastSyncTimestamp = j;
    }

    public final Set getMovieImdbIds() {
        return this.movieImdbIds;
    }

    public final Set getMovieTmdbIds() {
        return this.movieTmdbIds;
    }

    public final Set getTvTmdbIds() {
        return this.tvTmdbIds;
    }

    /**
     * Tries keys from most to least specific and returns true on the first hit: Imdb id, then Tmdb
     * id, then title with year, then title alone. Ordinal 0 is checked against the movie sets
     * only, ordinal 1 against the TV sets only, and ordinal 2 against both. Any other ordinal goes
     * to Unreachable.fail().
     */
    public final boolean isWatched(CatalogItem catalogItem) {
        int ordinal = catalogItem.getType().ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    Unreachable.fail();
                    return false;
                }
                String cleanImdb = catalogItem.getCleanImdb();
                // Under ordinal 2, the Imdb id and both title keys are looked up in the movie and
                // TV sets alike. Each Tmdb id is looked up only in its own set, so a movie Tmdb id
                // never matches tvTmdbIds.
                if (cleanImdb == null || (!this.movieImdbIds.contains(cleanImdb) && !this.tvImdbIds.contains(cleanImdb))) {
                    Integer tmdbMovieId = catalogItem.getTmdbMovieId();
                    if (tmdbMovieId == null || !this.movieTmdbIds.contains(tmdbMovieId)) {
                        Integer tmdbTvId = catalogItem.getTmdbTvId();
                        // The title-year key needs a non-null year and a non-blank title, while
                        // the title-only key needs just a non-blank title. A blank title skips
                        // both, so such an item counts as watched only through an id.
                        if ((tmdbTvId == null || !this.tvTmdbIds.contains(tmdbTvId))
                                && (catalogItem.getYear() == null || StringUtils.isBlank(catalogItem.getTitle())
                                || (!this.movieTitleYears.contains(Intrinsics.titleYearKey(catalogItem.getTitle(), catalogItem.getYear()))
                                && !this.tvTitleYears.contains(Intrinsics.titleYearKey(catalogItem.getTitle(), catalogItem.getYear()))))
                                && (StringUtils.isBlank(catalogItem.getTitle())
                                || (!this.movieTitlesOnly.contains(Intrinsics.titleKey(catalogItem.getTitle()))
                                && !this.tvTitlesOnly.contains(Intrinsics.titleKey(catalogItem.getTitle()))))) {
                            return false;
                        }
                    }
                }
            } else {
                String cleanImdb = catalogItem.getCleanImdb();
                if (cleanImdb == null || !this.tvImdbIds.contains(cleanImdb)) {
                    Integer tmdbTvId = catalogItem.getTmdbTvId();
                    if ((tmdbTvId == null || !this.tvTmdbIds.contains(tmdbTvId))
                            && (catalogItem.getYear() == null || StringUtils.isBlank(catalogItem.getTitle())
                            || !this.tvTitleYears.contains(Intrinsics.titleYearKey(catalogItem.getTitle(), catalogItem.getYear())))
                            && (StringUtils.isBlank(catalogItem.getTitle())
                            || !this.tvTitlesOnly.contains(Intrinsics.titleKey(catalogItem.getTitle())))) {
                        return false;
                    }
                }
            }
        } else {
            // Example: with cleanImdb null and Tmdb movie id 42 in movieTmdbIds, the result is
            // true. With no ids, title Alpha and year 2001, the item is watched if
            // titleYearKey(Alpha, 2001) is in movieTitleYears or titleKey(Alpha) is in
            // movieTitlesOnly.
            String cleanImdb = catalogItem.getCleanImdb();
            if (cleanImdb == null || !this.movieImdbIds.contains(cleanImdb)) {
                Integer tmdbMovieId = catalogItem.getTmdbMovieId();
                if ((tmdbMovieId == null || !this.movieTmdbIds.contains(tmdbMovieId))
                        && (catalogItem.getYear() == null || StringUtils.isBlank(catalogItem.getTitle())
                        || !this.movieTitleYears.contains(Intrinsics.titleYearKey(catalogItem.getTitle(), catalogItem.getYear())))
                        && (StringUtils.isBlank(catalogItem.getTitle())
                        || !this.movieTitlesOnly.contains(Intrinsics.titleKey(catalogItem.getTitle())))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        // Same instance is equal at once; a non-WatchedData argument, null included, is never
        // equal.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WatchedData)) {
            return false;
        }
        WatchedData watchedData = (WatchedData) obj;
        if (!Intrinsics.areEqual(this.movieImdbIds, watchedData.movieImdbIds)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.movieTmdbIds, watchedData.movieTmdbIds)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tvImdbIds, watchedData.tvImdbIds)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tvTmdbIds, watchedData.tvTmdbIds)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.movieTitleYears, watchedData.movieTitleYears)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tvTitleYears, watchedData.tvTitleYears)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.movieTitlesOnly, watchedData.movieTitlesOnly)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tvTitlesOnly, watchedData.tvTitlesOnly)) {
            return false;
        }
        return this.lastSyncTimestamp == watchedData.lastSyncTimestamp;
    }

    @Override
    public final int hashCode() {
        // Folds the eight set hashes and the timestamp hash in constructor order with multiplier
        // 31. Each set must be non-null, since its hashCode() is called directly.
        return (((((((((((((((this.movieImdbIds.hashCode() * 31) + this.movieTmdbIds.hashCode()) * 31) + this.tvImdbIds.hashCode()) * 31) + this.tvTmdbIds.hashCode()) * 31) + this.movieTitleYears.hashCode()) * 31) + this.tvTitleYears.hashCode()) * 31) + this.movieTitlesOnly.hashCode()) * 31) + this.tvTitlesOnly.hashCode()) * 31) + Long.hashCode(this.lastSyncTimestamp);
    }

    @Override
    public final String toString() {
        // Lists the sets in constructor order, not declaration order.
        return "WatchedData(movieImdbIds=" + this.movieImdbIds + ", movieTmdbIds=" + this.movieTmdbIds + ", tvImdbIds=" + this.tvImdbIds + ", tvTmdbIds=" + this.tvTmdbIds + ", movieTitleYears=" + this.movieTitleYears + ", tvTitleYears=" + this.tvTitleYears + ", movieTitlesOnly=" + this.movieTitlesOnly + ", tvTitlesOnly=" + this.tvTitlesOnly + ", lastSyncTimestamp=" + this.lastSyncTimestamp + ")";
    }
}
