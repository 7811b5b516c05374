/*
 * Immutable value holding lookup metadata for one seed title: id, movie flag, genres, original
 * language, release year and collection. It converts to and from JSON, with toJson writing
 * optional fields only when they are non-null and fromJson giving null for any missing optional
 * key. Because equals and hashCode cover all seven fields, two instances built from the same JSON
 * compare equal.
 */
package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EnrichedSeedMetadata {
    public final int tmdbId;
    public final boolean isMovie;
    /**
     * Must be non-null, because equals, hashCode and toJson all use it without a null check.
     */
    public final List genres;
    public final String originalLanguage;
    public final Integer releaseYear;
    public final Integer collectionId;
    public final String collectionName;

    public EnrichedSeedMetadata(int tmdbId, boolean isMovie, List genres, String originalLanguage, Integer releaseYear, Integer collectionId, String collectionName) {
        this.tmdbId = tmdbId;
        this.isMovie = isMovie;
        this.genres = genres;
        this.originalLanguage = originalLanguage;
        this.releaseYear = releaseYear;
        this.collectionId = collectionId;
        this.collectionName = collectionName;
    }

    /**
     * Produces keys tmdbId, isMovie and genres always, plus each of the four optional keys only
     * when set; for example, a null releaseYear leaves the key out, and fromJson turns that back
     * into null.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("tmdbId", this.tmdbId);
        json.put("isMovie", this.isMovie);
        // Genres are written as a JSON array built from the list's elements.
        json.put("genres", new JSONArray(this.genres));
        String language = this.originalLanguage;
        if (language != null) {
            json.put("originalLanguage", language);
        }
        Number year = this.releaseYear;
        if (year != null) {
            json.put("releaseYear", year.intValue());
        }
        Number collection = this.collectionId;
        if (collection != null) {
            json.put("collectionId", collection.intValue());
        }
        String name = this.collectionName;
        if (name != null) {
            json.put("collectionName", name);
        }
        return json;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EnrichedSeedMetadata)) {
            return false;
        }
        EnrichedSeedMetadata other = (EnrichedSeedMetadata) obj;
        // Genres are compared with List.equals, so the same genres in a different order are not
        // equal.
        return this.tmdbId == other.tmdbId && this.isMovie == other.isMovie && this.genres.equals(other.genres) && ObjectUtils.equal(this.originalLanguage, other.originalLanguage) && ObjectUtils.equal(this.releaseYear, other.releaseYear) && ObjectUtils.equal(this.collectionId, other.collectionId) && ObjectUtils.equal(this.collectionName, other.collectionName);
    }

    @Override
    public final int hashCode() {
        // Combines fields in order with a factor of 31, adding 0 for each null optional field, so
        // it stays consistent with equals.
        int baseHash = FilterModeKt.hashBooleanCombine(Integer.hashCode(this.tmdbId) * 31, 31, this.isMovie);
        int genresHash = (this.genres.hashCode() + baseHash) * 31;
        String language = this.originalLanguage;
        int languageHash = (genresHash + (language == null ? 0 : language.hashCode())) * 31;
        Number year = this.releaseYear;
        int yearHash = (languageHash + (year == null ? 0 : year.hashCode())) * 31;
        Number collection = this.collectionId;
        int collectionHash = (yearHash + (collection == null ? 0 : collection.hashCode())) * 31;
        String name = this.collectionName;
        return collectionHash + (name != null ? name.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("EnrichedSeedMetadata(tmdbId=");
        sb.append(this.tmdbId);
        sb.append(", isMovie=");
        sb.append(this.isMovie);
        sb.append(", genres=");
        sb.append(this.genres);
        sb.append(", originalLanguage=");
        sb.append(this.originalLanguage);
        sb.append(", releaseYear=");
        sb.append(this.releaseYear);
        sb.append(", collectionId=");
        sb.append(this.collectionId);
        sb.append(", collectionName=");
        return MessageBuilder.finish(sb, this.collectionName, ")");
    }

    public final int getTmdbId() {
        return this.tmdbId;
    }

    public final boolean isMovie() {
        return this.isMovie;
    }

    public final List getGenres() {
        return this.genres;
    }

    public final String getOriginalLanguage() {
        return this.originalLanguage;
    }

    public final Integer getReleaseYear() {
        return this.releaseYear;
    }

    /** Reads metadata back from the JSON toJson writes; absent optional keys give null. */
    public static EnrichedSeedMetadata fromJson(JSONObject json) {
        // Each genre is read with optString, so a non-string array entry comes back as its string
        // form and the list always holds strings.
        ArrayList genres = new ArrayList();
        JSONArray array = json.optJSONArray("genres");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                genres.add(array.optString(i));
            }
        }
        // Missing tmdbId defaults to 0 and missing isMovie defaults to true; optional fields are
        // read only when the key is present.
        return new EnrichedSeedMetadata(json.optInt("tmdbId", 0), json.optBoolean("isMovie", true), genres,
                json.has("originalLanguage") ? json.optString("originalLanguage") : null,
                json.has("releaseYear") ? Integer.valueOf(json.optInt("releaseYear")) : null,
                json.has("collectionId") ? Integer.valueOf(json.optInt("collectionId")) : null,
                json.has("collectionName") ? json.optString("collectionName") : null);
    }
}
