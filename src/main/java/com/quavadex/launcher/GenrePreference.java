package com.quavadex.launcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A liked or disliked genre in a taste profile: raw positive score and negative weight, the
 * normalised score in -1..1 (sortKey, used to order the lists), how many titles carried it, the
 * latest timestamp and a confidence from the title count (5 titles give 1.0).
 */
public final class GenrePreference {
    public final String name;
    public final double score;
    public final double weight;
    public final double sortKey;
    public final int count;
    public final long timestamp;
    public final double confidence;

    public GenrePreference(String name, double score, double weight, double sortKey, int count, long timestamp, double confidence) {
        this.name = name;
        this.score = score;
        this.weight = weight;
        this.sortKey = sortKey;
        this.count = count;
        this.timestamp = timestamp;
        this.confidence = confidence;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", this.name);
        json.put("score", this.score);
        json.put("weight", this.weight);
        json.put("normalizedScore", this.sortKey);
        json.put("count", this.count);
        json.put("lastSeenAt", this.timestamp);
        json.put("confidence", this.confidence);
        return json;
    }

    public static GenrePreference fromJson(JSONObject json) {
        return new GenrePreference(json.optString("name", ""), json.optDouble("score", 0.0), json.optDouble("weight", 0.0),
                json.optDouble("normalizedScore", 0.0), json.optInt("count", 0), json.optLong("lastSeenAt", 0L), json.optDouble("confidence", 0.0));
    }

    @Override
    public final String toString() {
        return "GenrePreference(name=" + this.name + ", normalizedScore=" + this.sortKey + ", count=" + this.count + ")";
    }
}
