package com.quavadex.launcher;

import java.util.HashSet;

/**
 * Read-only checks of an episode against the key sets of a calendar store.
 */
public final class DuplicateFilter implements Tagged {

    public final CalendarManager store;

    public DuplicateFilter(CalendarManager store) {
        this.store = store;
    }

    /**
     * Returns true if the episode is watched, or if its show is completed and it has already aired.
     */
    public final Boolean isEligible(String imdbId, Integer tmdbId, Integer simklId, String title, Integer season, Integer episode, Long airTimeMillis) {
        // Unboxing throws NullPointerException if season, episode or airTimeMillis is null.
        int seasonNumber = season;
        int episodeNumber = episode;
        long airTime = airTimeMillis;
        HashSet<String> watchedSet = store.watchedEpisodeKeys;

        // 1. Check the watched episode keys
        boolean isWatched = false;
        // Watched keys are tried as simkl, imdb, tmdb, then normalized title, stopping at the
        // first hit. Simkl id 42, season 1, episode 3 gives "simkl:42_1_3".
        if (simklId != null) {
            isWatched = watchedSet.contains("simkl:" + simklId + "_" + seasonNumber + "_" + episodeNumber);
        }

        if (!isWatched && imdbId != null && !StringUtils.isBlank(imdbId)) {
            isWatched = watchedSet.contains("imdb:" + imdbId + "_" + seasonNumber + "_" + episodeNumber);
        }

        if (!isWatched && tmdbId != null) {
            isWatched = watchedSet.contains("tmdb:" + tmdbId + "_" + seasonNumber + "_" + episodeNumber);
        }

        if (!isWatched && !StringUtils.isBlank(title)) {
            isWatched = watchedSet.contains("title:" + CalendarManager.normalizeTitle(title) + "_" + seasonNumber + "_" + episodeNumber);
        }

        if (isWatched) return true;

        // 2. Check that the air time is set and not in the future
        long now = System.currentTimeMillis();
        // An air time of 0 or below counts as unknown. An unwatched episode that is unaired or has
        // an unknown air time is never eligible.
        boolean isWithinWindow = airTime >= 1L && airTime <= now;
        if (!isWithinWindow) return false;

        // 3. Check the completed sets
        boolean isCompleted = false;
        if (simklId != null) isCompleted = store.completedSimklIds.contains(simklId);
        if (!isCompleted && imdbId != null && !StringUtils.isBlank(imdbId)) isCompleted = store.completedImdbIds.contains(imdbId);
        if (!isCompleted && tmdbId != null) isCompleted = store.completedTmdbIds.contains(tmdbId);
        // The title is matched through CalendarManager.normalizeTitle, as in the watched lookup.
        if (!isCompleted && !StringUtils.isBlank(title)) isCompleted = store.completedTitles.contains(CalendarManager.normalizeTitle(title));

        return isCompleted;
    }
}
