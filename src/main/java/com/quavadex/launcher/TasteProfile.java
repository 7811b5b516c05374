/*
 * Holds a user's computed viewing-taste statistics in final fields and converts them to and from
 * org.json objects. toJson writes each field under its own name: the two genre lists as arrays of
 * GenrePreference JSON and the four score maps as objects of doubles. fromJson reads the same keys
 * back, fills absent ones with defaults, and uses readScores for the maps. equals compares every
 * field, and hashCode folds in the same fields with a multiplier of 31, so equal profiles hash
 * alike.
 */
package com.quavadex.launcher;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TasteProfile {
    public final String userId;
    public final long lastCalculatedAt;
    public final long lastSimklSyncAt;
    public final int profileVersion;
    public final int totalMoviesAnalyzed;
    public final int totalShowsAnalyzed;
    public final int totalRatedTitles;
    /**
     * profileConfidence is written and read as a plain double, and no range is enforced here.
     */
    public final double profileConfidence;
    /**
     * Elements must be GenrePreference, because toJson casts each one to that type.
     */
    public final List preferredGenres;
    public final List dislikedGenres;
    /**
     * Maps String keys to Number scores, and toJson casts both. fromJson rebuilds these as
     * insertion-ordered maps of Double.
     */
    public final Map preferredLanguages;
    public final Map preferredCountries;
    public final Map preferredDecades;
    public final Map preferredContentTypes;
    public final double averagePersonalRating;
    /**
     * fromJson sets this and tvPreferenceScore to 0.5 when the key is absent.
     */
    public final double moviePreferenceScore;
    public final double tvPreferenceScore;

    public TasteProfile(String userId, long lastCalculatedAt, long lastSimklSyncAt, int profileVersion, int totalMoviesAnalyzed, int totalShowsAnalyzed, int totalRatedTitles, double profileConfidence, List preferredGenres, List dislikedGenres, Map preferredLanguages, Map preferredCountries, Map preferredDecades, Map preferredContentTypes, double averagePersonalRating, double moviePreferenceScore, double tvPreferenceScore) {
        this.userId = userId;
        this.lastCalculatedAt = lastCalculatedAt;
        this.lastSimklSyncAt = lastSimklSyncAt;
        this.profileVersion = profileVersion;
        this.totalMoviesAnalyzed = totalMoviesAnalyzed;
        this.totalShowsAnalyzed = totalShowsAnalyzed;
        this.totalRatedTitles = totalRatedTitles;
        this.profileConfidence = profileConfidence;
        this.preferredGenres = preferredGenres;
        this.dislikedGenres = dislikedGenres;
        this.preferredLanguages = preferredLanguages;
        this.preferredCountries = preferredCountries;
        this.preferredDecades = preferredDecades;
        this.preferredContentTypes = preferredContentTypes;
        this.averagePersonalRating = averagePersonalRating;
        this.moviePreferenceScore = moviePreferenceScore;
        this.tvPreferenceScore = tvPreferenceScore;
    }

    /**
     * JSONObject.put rejects NaN and infinite doubles with a JSONException, so any non-finite
     * score or confidence makes the whole conversion fail.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", this.userId);
        json.put("lastCalculatedAt", this.lastCalculatedAt);
        json.put("lastSimklSyncAt", this.lastSimklSyncAt);
        json.put("profileVersion", this.profileVersion);
        json.put("totalMoviesAnalyzed", this.totalMoviesAnalyzed);
        json.put("totalShowsAnalyzed", this.totalShowsAnalyzed);
        json.put("totalRatedTitles", this.totalRatedTitles);
        json.put("profileConfidence", this.profileConfidence);
        JSONArray genresArray = new JSONArray();
        // Lists are written in their iteration order, and an element that is not a GenrePreference
        // throws a ClassCastException.
        Iterator it = this.preferredGenres.iterator();
        while (it.hasNext()) {
            genresArray.put(((GenrePreference) it.next()).toJson());
        }
        json.put("preferredGenres", genresArray);
        JSONArray dislikedArray = new JSONArray();
        Iterator it2 = this.dislikedGenres.iterator();
        while (it2.hasNext()) {
            dislikedArray.put(((GenrePreference) it2.next()).toJson());
        }
        json.put("dislikedGenres", dislikedArray);
        JSONObject languagesJson = new JSONObject();
        // Keys must be Strings and values non-null Numbers, and each value is widened to double
        // before it is stored.
        for (Map.Entry entry : (Set<Map.Entry>) this.preferredLanguages.entrySet()) {
            languagesJson.put((String) entry.getKey(), ((Number) entry.getValue()).doubleValue());
        }
        json.put("preferredLanguages", languagesJson);
        JSONObject countriesJson = new JSONObject();
        for (Map.Entry entry2 : (Set<Map.Entry>) this.preferredCountries.entrySet()) {
            countriesJson.put((String) entry2.getKey(), ((Number) entry2.getValue()).doubleValue());
        }
        json.put("preferredCountries", countriesJson);
        JSONObject decadesJson = new JSONObject();
        for (Map.Entry entry3 : (Set<Map.Entry>) this.preferredDecades.entrySet()) {
            decadesJson.put((String) entry3.getKey(), ((Number) entry3.getValue()).doubleValue());
        }
        json.put("preferredDecades", decadesJson);
        JSONObject contentTypesJson = new JSONObject();
        for (Map.Entry entry4 : (Set<Map.Entry>) this.preferredContentTypes.entrySet()) {
            contentTypesJson.put((String) entry4.getKey(), ((Number) entry4.getValue()).doubleValue());
        }
        json.put("preferredContentTypes", contentTypesJson);
        json.put("averagePersonalRating", this.averagePersonalRating);
        json.put("moviePreferenceScore", this.moviePreferenceScore);
        json.put("tvPreferenceScore", this.tvPreferenceScore);
        return json;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TasteProfile)) {
            return false;
        }
        TasteProfile tasteProfile = (TasteProfile) obj;
        // userId must be non-null. Doubles are compared with Double.compare, so NaN equals NaN and
        // 0.0 differs from -0.0, unlike the == used for the ints and longs.
        return this.userId.equals(tasteProfile.userId) && this.lastCalculatedAt == tasteProfile.lastCalculatedAt && this.lastSimklSyncAt == tasteProfile.lastSimklSyncAt && this.profileVersion == tasteProfile.profileVersion && this.totalMoviesAnalyzed == tasteProfile.totalMoviesAnalyzed && this.totalShowsAnalyzed == tasteProfile.totalShowsAnalyzed && this.totalRatedTitles == tasteProfile.totalRatedTitles && Double.compare(this.profileConfidence, tasteProfile.profileConfidence) == 0 && ObjectUtils.areEqual(this.preferredGenres, tasteProfile.preferredGenres) && ObjectUtils.areEqual(this.dislikedGenres, tasteProfile.dislikedGenres) && ObjectUtils.areEqual(this.preferredLanguages, tasteProfile.preferredLanguages) && ObjectUtils.areEqual(this.preferredCountries, tasteProfile.preferredCountries) && ObjectUtils.areEqual(this.preferredDecades, tasteProfile.preferredDecades) && ObjectUtils.areEqual(this.preferredContentTypes, tasteProfile.preferredContentTypes) && Double.compare(this.averagePersonalRating, tasteProfile.averagePersonalRating) == 0 && Double.compare(this.moviePreferenceScore, tasteProfile.moviePreferenceScore) == 0 && Double.compare(this.tvPreferenceScore, tasteProfile.tvPreferenceScore) == 0;
    }

    @Override
    public final int hashCode() {
        // The hash is built innermost-first from userId: each further field is added after the
        // running total is multiplied by 31, and the four int counts go through hashIntCombine.
        // Double.hashCode follows the same bit-level equality as Double.compare, which keeps the
        // hash consistent with equals for the doubles.
        return Double.hashCode(this.tvPreferenceScore) + ((Double.hashCode(this.moviePreferenceScore) + ((Double.hashCode(this.averagePersonalRating) + ((this.preferredContentTypes.hashCode() + ((this.preferredDecades.hashCode() + ((this.preferredCountries.hashCode() + ((this.preferredLanguages.hashCode() + ((this.dislikedGenres.hashCode() + ((this.preferredGenres.hashCode() + ((Double.hashCode(this.profileConfidence) + LauncherUtils2.hashIntCombine(this.totalRatedTitles, LauncherUtils2.hashIntCombine(this.totalShowsAnalyzed, LauncherUtils2.hashIntCombine(this.totalMoviesAnalyzed, LauncherUtils2.hashIntCombine(this.profileVersion, (Long.hashCode(this.lastSimklSyncAt) + ((Long.hashCode(this.lastCalculatedAt) + (this.userId.hashCode() * 31)) * 31)) * 31, 31), 31), 31), 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Lists and maps are rendered with their own toString.
        StringBuilder sb = new StringBuilder("TasteProfile(userId=");
        sb.append(this.userId);
        sb.append(", lastCalculatedAt=");
        sb.append(this.lastCalculatedAt);
        sb.append(", lastSimklSyncAt=");
        sb.append(this.lastSimklSyncAt);
        sb.append(", profileVersion=");
        sb.append(this.profileVersion);
        sb.append(", totalMoviesAnalyzed=");
        LauncherUtils2.appendAllParts(sb, this.totalMoviesAnalyzed, ", totalShowsAnalyzed=", this.totalShowsAnalyzed, ", totalRatedTitles=");
        sb.append(this.totalRatedTitles);
        sb.append(", profileConfidence=");
        sb.append(this.profileConfidence);
        sb.append(", preferredGenres=");
        sb.append(this.preferredGenres);
        sb.append(", dislikedGenres=");
        sb.append(this.dislikedGenres);
        sb.append(", preferredLanguages=");
        sb.append(this.preferredLanguages);
        sb.append(", preferredCountries=");
        sb.append(this.preferredCountries);
        sb.append(", preferredDecades=");
        sb.append(this.preferredDecades);
        sb.append(", preferredContentTypes=");
        sb.append(this.preferredContentTypes);
        sb.append(", averagePersonalRating=");
        sb.append(this.averagePersonalRating);
        sb.append(", moviePreferenceScore=");
        sb.append(this.moviePreferenceScore);
        sb.append(", tvPreferenceScore=");
        sb.append(this.tvPreferenceScore);
        sb.append(")");
        return sb.toString();
    }

    public final String getUserId() {
        return this.userId;
    }

    public final int getTotalMoviesAnalyzed() {
        return this.totalMoviesAnalyzed;
    }

    public final int getTotalShowsAnalyzed() {
        return this.totalShowsAnalyzed;
    }

    /** Reads a profile back from the JSON toJson writes; missing fields read as 0, empty or "". */
    public static TasteProfile fromJson(JSONObject json) {
        // A missing array gives an empty list. Entries that are not JSON objects are skipped, so
        // original index positions are not kept.
        java.util.ArrayList liked = new java.util.ArrayList();
        JSONArray likedArray = json.optJSONArray("preferredGenres");
        if (likedArray != null) {
            for (int i = 0; i < likedArray.length(); i++) {
                JSONObject item = likedArray.optJSONObject(i);
                if (item != null) {
                    liked.add(GenrePreference.fromJson(item));
                }
            }
        }
        java.util.ArrayList disliked = new java.util.ArrayList();
        JSONArray dislikedArray = json.optJSONArray("dislikedGenres");
        if (dislikedArray != null) {
            for (int i = 0; i < dislikedArray.length(); i++) {
                JSONObject item = dislikedArray.optJSONObject(i);
                if (item != null) {
                    disliked.add(GenrePreference.fromJson(item));
                }
            }
        }
        // Absent keys take these defaults: an empty userId, 0 for the timestamps and counts, 1 for
        // profileVersion, 0.0 for confidence and average rating, and 0.5 for the movie and TV
        // scores. A missing map object gives an empty map.
        return new TasteProfile(json.optString("userId", ""), json.optLong("lastCalculatedAt", 0L), json.optLong("lastSimklSyncAt", 0L),
                json.optInt("profileVersion", 1), json.optInt("totalMoviesAnalyzed", 0), json.optInt("totalShowsAnalyzed", 0),
                json.optInt("totalRatedTitles", 0), json.optDouble("profileConfidence", 0.0), liked, disliked,
                readScores(json.optJSONObject("preferredLanguages")), readScores(json.optJSONObject("preferredCountries")),
                readScores(json.optJSONObject("preferredDecades")), readScores(json.optJSONObject("preferredContentTypes")),
                json.optDouble("averagePersonalRating", 0.0), json.optDouble("moviePreferenceScore", 0.5), json.optDouble("tvPreferenceScore", 0.5));
    }

    /**
     * Copies every key of obj, in the object's iteration order, into a LinkedHashMap; a null obj
     * gives an empty map. Values that cannot be read as a number become 0.0, so {"en": 0.8, "fr":
     * "x"} yields en=0.8 and fr=0.0.
     */
    private static java.util.LinkedHashMap<String, Double> readScores(JSONObject obj) {
        java.util.LinkedHashMap<String, Double> map = new java.util.LinkedHashMap<>();
        if (obj != null) {
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, Double.valueOf(obj.optDouble(key, 0.0)));
            }
        }
        return map;
    }
}
