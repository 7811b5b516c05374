package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads back the JSON the app stores (feedback entries, button mappings, calendar episodes),
 * plus two runtime helpers: the next regex match and the result of a failed coroutine state.
 */
public final class FeedbackParser {

    private FeedbackParser() {
    }

    /** A FeedbackEntry written by its toJson. */
    public static FeedbackEntry parse(JSONObject json) {
        Integer tmdbId = json.has("tmdbId") && !json.isNull("tmdbId") ? Integer.valueOf(json.optInt("tmdbId")) : null;
        String imdbId = json.has("imdbId") && !json.isNull("imdbId") ? json.optString("imdbId") : null;
        ArrayList<String> genres = new ArrayList<>();
        JSONArray array = json.optJSONArray("genres");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                genres.add(array.optString(i));
            }
        }
        return new FeedbackEntry(json.optString("itemId"), json.optString("title"), tmdbId, imdbId,
                FilterModeKt.feedbackTypeFromName(json.optString("feedbackType")), json.optLong("timestamp"), genres);
    }

    /** A MappedButton written by its toJson; missing actions stay null. */
    public static MappedButton parseButtonMapping(JSONObject json) {
        return new MappedButton(json.optString("id"), json.optInt("keyCode"), json.optInt("scanCode"),
                json.has("customName") ? json.optString("customName") : null,
                ActionEvent.fromJson(json.optJSONObject("singleAction")),
                ActionEvent.fromJson(json.optJSONObject("doubleAction")),
                ActionEvent.fromJson(json.optJSONObject("longAction")));
    }

    /** A CalendarEpisode written by its toJson. */
    public static CalendarEpisode parseEpisode(JSONObject json) {
        return StreamUtils.parseEpisode(json);
    }

    /** The next match of matcher in input at or after from, or null when there is none. */
    public static MatcherSequence findMatch(Matcher matcher, int from, CharSequence input) {
        if (!matcher.find(from)) {
            return null;
        }
        return new MatcherSequence(matcher, input);
    }

    /** A coroutine's final state as a result: a failed state becomes a failure result. */
    public static Object recoverResult(Object state) {
        if (state instanceof CompletedExceptionally) {
            return kotlin.ResultKt.createFailure(((CompletedExceptionally) state).cause);
        }
        return state;
    }
}
