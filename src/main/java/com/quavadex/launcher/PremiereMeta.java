package com.quavadex.launcher;

import java.util.List;
import java.util.Map;

/**
 * TMDB details kept per show for premiere detection: the countries it airs in, each season's air
 * date (season number to "yyyy-MM-dd"), the show status and its first air date (null when
 * unknown).
 */
public final class PremiereMeta {
    public final List countries;
    public final Map seasons;
    public final String status;
    public final String firstAirDate;

    public PremiereMeta(List countries, Map seasons, String status, String firstAirDate) {
        this.countries = countries;
        this.seasons = seasons;
        this.status = status;
        this.firstAirDate = firstAirDate;
    }
}
