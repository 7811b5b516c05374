/*
 * Holds one calendar entry for a show episode and turns it into other forms: toMediaItem maps it
 * to a show CatalogItem, toJson writes its fields to a JSONObject, and equals, hashCode and
 * toString cover all seventeen fields. The constructor sets every field once, and all of them are
 * final except isWatched, which callers may change later. Because isWatched also takes part in
 * equals and hashCode, changing it changes the object's equality and hash. So an instance should
 * not be changed while it sits in a hash-based collection.
 */
package com.quavadex.launcher;

import org.json.JSONException;
import org.json.JSONObject;

public final class CalendarEpisode {
    public final String bannerPosterUrl;
    public final long airTimestamp;
    public final int episode;
    public final String episodeTitle;
    public final String dateStr;
    public final boolean isPremiere;
    public final boolean isSeasonPremiere;
    public final boolean isSeriesPremiere;
    /**
     * The only non-final field, so the watched mark can be updated on an existing instance.
     */
    public boolean isWatched;
    public final String lookupKey;
    public final String posterUrl;
    public final int rank;
    public final int season;
    public final Integer showId;
    public final String timeStr;
    public final String title;
    public final Integer tmdbId;

    /**
     * Stores each argument as given, without checks. title, dateStr and timeStr are dereferenced
     * by equals or hashCode, so they must not be null; the other reference fields may be null.
     */
    public CalendarEpisode(String title, String episodeTitle, int season, int episode, String dateStr, String timeStr, String posterUrl, String bannerPosterUrl, boolean isPremiere, boolean isSeriesPremiere, boolean isSeasonPremiere, int rank, String lookupKey, Integer showId, Integer tmdbId, boolean isWatched, long airTimestamp) {
        this.title = title;
        this.episodeTitle = episodeTitle;
        this.season = season;
        this.episode = episode;
        this.dateStr = dateStr;
        this.timeStr = timeStr;
        this.posterUrl = posterUrl;
        this.bannerPosterUrl = bannerPosterUrl;
        this.isPremiere = isPremiere;
        this.isSeriesPremiere = isSeriesPremiere;
        this.isSeasonPremiere = isSeasonPremiere;
        this.rank = rank;
        this.lookupKey = lookupKey;
        this.showId = showId;
        this.tmdbId = tmdbId;
        this.isWatched = isWatched;
        this.airTimestamp = airTimestamp;
    }

    public final CatalogItem toMediaItem() {
        // The id prefers lookupKey. When that is null, the id is built from showId, then from
        // tmdbId, and finally from the title when both ids are null.
        String id = this.lookupKey;
        if (id == null) {
            Integer primary = this.showId;
            if (primary != null) {
                id = LauncherUtils2.concatWithInt("", primary.intValue());
            } else {
                Integer fallback = this.tmdbId;
                if (fallback == null) {
                    id = LauncherUtils2.concatStrings("", this.title);
                } else {
                    id = LauncherUtils2.concatWithInt("", fallback.intValue());
                }
            }
        }
        // Season or episode numbers of zero or below are passed as null, so an episode with season
        // 0 yields an item with no season number rather than season 0.
        Integer seasonNumber = this.season > 0 ? Integer.valueOf(this.season) : null;
        Integer episodeNumber = this.episode > 0 ? Integer.valueOf(this.episode) : null;
        // 249004 marks the arguments left at their defaults.
        return new CatalogItem(id, this.title, null, null, this.lookupKey, null, this.showId, null, MediaType.SHOW, this.posterUrl, null, null, seasonNumber, episodeNumber, null, null, null, null, 249004, null);
    }

    /**
     * Nullable text fields and the two ids are written with empty-string or 0 substitutes, so they
     * never appear as null. title, dateStr and timeStr are put as they are, and the flags, rank,
     * isWatched and airTimestamp are written as primitives.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("title", this.title);
        String episodeTitle = this.episodeTitle;
        json.put("episodeTitle", episodeTitle == null ? "" : episodeTitle);
        json.put("season", this.season);
        json.put("episode", this.episode);
        json.put("dateStr", this.dateStr);
        json.put("timeStr", this.timeStr);
        String posterUrl = this.posterUrl;
        json.put("posterUrl", posterUrl == null ? "" : posterUrl);
        String bannerPosterUrl = this.bannerPosterUrl;
        json.put("bannerPosterUrl", bannerPosterUrl == null ? "" : bannerPosterUrl);
        json.put("isPremiere", this.isPremiere);
        json.put("isSeriesPremiere", this.isSeriesPremiere);
        json.put("isSeasonPremiere", this.isSeasonPremiere);
        json.put("rank", this.rank);
        String lookupKey = this.lookupKey;
        json.put("", lookupKey != null ? lookupKey : "");
        Integer showId = this.showId;
        json.put("", showId != null ? showId.intValue() : 0);
        Integer tmdbId = this.tmdbId;
        json.put("", tmdbId != null ? tmdbId.intValue() : 0);
        json.put("isWatched", this.isWatched);
        json.put("airTimestamp", this.airTimestamp);
        return json;
    }

    /**
     * Two episodes are equal only when all seventeen fields match. Nullable fields go through
     * ObjectUtils.areEqual, while dateStr and timeStr are compared with String.equals directly.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CalendarEpisode)) {
            return false;
        }
        CalendarEpisode calendarEpisode = (CalendarEpisode) obj;
        return ObjectUtils.areEqual(this.title, calendarEpisode.title) && ObjectUtils.areEqual(this.episodeTitle, calendarEpisode.episodeTitle) && this.season == calendarEpisode.season && this.episode == calendarEpisode.episode && this.dateStr.equals(calendarEpisode.dateStr) && this.timeStr.equals(calendarEpisode.timeStr) && ObjectUtils.areEqual(this.posterUrl, calendarEpisode.posterUrl) && ObjectUtils.areEqual(this.bannerPosterUrl, calendarEpisode.bannerPosterUrl) && this.isPremiere == calendarEpisode.isPremiere && this.isSeriesPremiere == calendarEpisode.isSeriesPremiere && this.isSeasonPremiere == calendarEpisode.isSeasonPremiere && this.rank == calendarEpisode.rank && ObjectUtils.areEqual(this.lookupKey, calendarEpisode.lookupKey) && ObjectUtils.areEqual(this.showId, calendarEpisode.showId) && ObjectUtils.areEqual(this.tmdbId, calendarEpisode.tmdbId) && this.isWatched == calendarEpisode.isWatched && this.airTimestamp == calendarEpisode.airTimestamp;
    }

    @Override
    public final int hashCode() {
        // Folds the fields into the hash in the same order equals compares them, multiplying the
        // running value by 31 between steps, and null strings or ids add 0. Equal objects
        // therefore get equal hashes.
        int titleHash = this.title.hashCode() * 31;
        String episodeTitle = this.episodeTitle;
        int flagsHash = LauncherUtils2.hashBooleanCombine(LauncherUtils2.hashBooleanCombine(LauncherUtils2.hashBooleanCombine(((LauncherUtils2.hashStringCombine(LauncherUtils2.hashStringCombine(LauncherUtils2.hashIntCombine(this.episode, LauncherUtils2.hashIntCombine(this.season, (titleHash + (episodeTitle == null ? 0 : episodeTitle.hashCode())) * 31, 31), 31), 31, this.dateStr), 31, this.timeStr) + (this.posterUrl == null ? 0 : this.posterUrl.hashCode())) * 31 + (this.bannerPosterUrl == null ? 0 : this.bannerPosterUrl.hashCode())) * 31, 31, this.isPremiere), 31, this.isSeriesPremiere), 31, this.isSeasonPremiere);
        int rankHash = LauncherUtils2.hashIntCombine(this.rank, flagsHash, 31);
        String lookupKey = this.lookupKey;
        int lookupKeyHash = (rankHash + (lookupKey == null ? 0 : lookupKey.hashCode())) * 31;
        Integer showId = this.showId;
        int primaryIdHash = (lookupKeyHash + (showId == null ? 0 : showId.hashCode())) * 31;
        Integer tmdbId = this.tmdbId;
        // airTimestamp is added last through Long.hashCode, after isWatched has been folded in.
        return Long.hashCode(this.airTimestamp) + LauncherUtils2.hashBooleanCombine((primaryIdHash + (tmdbId != null ? tmdbId.hashCode() : 0)) * 31, 31, this.isWatched);
    }

    @Override
    public final String toString() {
        boolean watched = this.isWatched;
        // Writes the fields in the same order as the constructor parameters, starting from the
        // class name and an opening parenthesis.
        StringBuilder sb = StringBuilders.of("CalendarEpisode(title=", this.title, ", episodeTitle=", this.episodeTitle, ", season=");
        LauncherUtils2.appendAllParts(sb, this.season, ", episode=", this.episode, ", dateStr=");
        sb.append(this.dateStr);
        sb.append(", timeStr=");
        sb.append(this.timeStr);
        sb.append(", posterUrl=");
        sb.append(this.posterUrl);
        sb.append(", bannerPosterUrl=");
        sb.append(this.bannerPosterUrl);
        sb.append(", isPremiere=");
        sb.append(this.isPremiere);
        sb.append(", isSeriesPremiere=");
        sb.append(this.isSeriesPremiere);
        sb.append(", isSeasonPremiere=");
        sb.append(this.isSeasonPremiere);
        sb.append(", rank=");
        sb.append(this.rank);
        sb.append("");
        sb.append(this.lookupKey);
        sb.append("");
        sb.append(this.showId);
        sb.append("");
        sb.append(this.tmdbId);
        sb.append(", isWatched=");
        sb.append(watched);
        sb.append(", airTimestamp=");
        sb.append(this.airTimestamp);
        sb.append(")");
        return sb.toString();
    }
}
