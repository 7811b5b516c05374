/*
 * Holds one feedback event on an item, with its identifiers, type code, time and genres, and
 * converts it to and from JSON. toJson and fromJson work as a pair. Null optional ids are left out
 * and come back null when absent. The type is written through FilterModeKt.feedbackTypeValue and
 * read back by name. equals and hashCode both use all seven fields.
 */
package com.quavadex.launcher;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single recorded feedback event on an item.
 */
public final class FeedbackEntry {
    /**
     * Must not be null, because hashCode calls its hashCode directly.
     */
    public final String itemId;
    public final String title;
    public final Integer tmdbId;
    public final String imdbId;
    /**
     * Type code from 1 to 5, which toString prints as LIKE, DISLIKE, NOT_INTERESTED, DISMISS or
     * SELECT; any other value prints as null.
     */
    public final int feedbackType;
    public final long timestamp;
    /**
     * Must not be null, because hashCode and toJson use it directly.
     */
    public final List genres;

    public FeedbackEntry(String itemId, String title, Integer tmdbId, String imdbId, int feedbackType, long timestamp, List genres) {
        this.itemId = itemId;
        this.title = title;
        this.tmdbId = tmdbId;
        this.imdbId = imdbId;
        this.feedbackType = feedbackType;
        this.timestamp = timestamp;
        this.genres = genres;
    }

    /**
     * Serializes this entry into a JSONObject.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("itemId", this.itemId);
        jSONObject.put("title", this.title);
        Integer num = this.tmdbId;
        // Null ids are omitted rather than written as JSON null, and fromJson relies on this
        // through has.
        if (num != null) {
            jSONObject.put("tmdbId", num.intValue());
        }
        String str = this.imdbId;
        if (str != null) {
            jSONObject.put("imdbId", str);
        }
        // Round-tripping depends on feedbackTypeFromName accepting what feedbackTypeValue writes
        // here.
        jSONObject.put("feedbackType", FilterModeKt.feedbackTypeValue(this.feedbackType));
        jSONObject.put("timestamp", this.timestamp);
        jSONObject.put("genres", new JSONArray(this.genres));
        return jSONObject;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof FeedbackEntry) {
                FeedbackEntry feedbackEntry = (FeedbackEntry) obj;
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.itemId, feedbackEntry.itemId) && kotlin.jvm.internal.Intrinsics.areEqual(this.title, feedbackEntry.title) && kotlin.jvm.internal.Intrinsics.areEqual(this.tmdbId, feedbackEntry.tmdbId) && kotlin.jvm.internal.Intrinsics.areEqual(this.imdbId, feedbackEntry.imdbId) && this.feedbackType == feedbackEntry.feedbackType && this.timestamp == feedbackEntry.timestamp && kotlin.jvm.internal.Intrinsics.areEqual(this.genres, feedbackEntry.genres)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Combines the fields with a multiplier of 31. A null tmdbId or imdbId adds 0, and the
        // type code first goes through toZeroBased.
        int hashStringCombine = FilterModeKt.hashStringCombine(this.itemId.hashCode() * 31, 31, this.title);
        Integer num = this.tmdbId;
        int hashCode = (hashStringCombine + (num == null ? 0 : num.hashCode())) * 31;
        String str = this.imdbId;
        return this.genres.hashCode() + ((Long.hashCode(this.timestamp) + ((FilterModeKt.toZeroBased(this.feedbackType) + ((hashCode + (str != null ? str.hashCode() : 0)) * 31)) * 31)) * 31);
    }

    public final String toString() {
        StringBuilder sb = StringBuilders.of("FeedbackEntry(itemId=", this.itemId, ", title=", this.title, ", tmdbId=");
        sb.append(this.tmdbId);
        sb.append(", imdbId=");
        sb.append(this.imdbId);
        sb.append(", feedbackType=");
        int i = this.feedbackType;
        sb.append(i != 1 ? i != 2 ? i != 3 ? i != 4 ? i != 5 ? "null" : "SELECT" : "DISMISS" : "NOT_INTERESTED" : "DISLIKE" : "LIKE");
        sb.append(", timestamp=");
        sb.append(this.timestamp);
        sb.append(", genres=");
        sb.append(this.genres);
        sb.append(")");
        return sb.toString();
    }

    /** Reads an entry back from the JSON toJson writes. */
    public static FeedbackEntry fromJson(JSONObject json) {
        java.util.ArrayList genres = new java.util.ArrayList();
        // A missing genres array gives an empty list, and optString turns non-string elements into
        // their string form.
        JSONArray array = json.optJSONArray("genres");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                genres.add(array.optString(i));
            }
        }
        // Missing fields fall back to an empty itemId and title, the type DISMISS and a timestamp
        // of 0.
        return new FeedbackEntry(json.optString("itemId", ""), json.optString("title", ""),
                json.has("tmdbId") ? Integer.valueOf(json.optInt("tmdbId")) : null,
                json.has("imdbId") ? json.optString("imdbId") : null,
                FilterModeKt.feedbackTypeFromName(json.optString("feedbackType", "DISMISS")),
                json.optLong("timestamp", 0L), genres);
    }
}
