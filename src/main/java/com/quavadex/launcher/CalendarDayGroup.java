/*
 * Holds one day of calendar episodes with its header and relative-day flags, and converts it to a
 * JSONObject with the same field names plus a nested episodes array. equals, hashCode and toString
 * cover all six fields, making it a value type.
 */
package com.quavadex.launcher;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CalendarDayGroup {
    public final String dateStr;
    public final String headerTitle;
    public final boolean isToday;
    public final boolean isTomorrow;
    public final boolean isPast;
    /**
     * Raw list; toJson treats every element as a CalendarEpisode, so any other element type fails
     * there with ClassCastException.
     */
    public final List episodes;

    public CalendarDayGroup(String dateStr, String headerTitle, boolean isToday, boolean isTomorrow, boolean isPast, List episodes) {
        this.dateStr = dateStr;
        this.headerTitle = headerTitle;
        this.isToday = isToday;
        this.isTomorrow = isTomorrow;
        this.isPast = isPast;
        this.episodes = episodes;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("dateStr", dateStr);
        object.put("headerTitle", headerTitle);
        object.put("isToday", isToday);
        object.put("isTomorrow", isTomorrow);
        object.put("isPast", isPast);
        JSONArray episodesArray = new JSONArray();
        // Each episode builds its own nested object, and the array keeps the list's order.
        for (CalendarEpisode episode : (List<CalendarEpisode>) episodes) {
            episodesArray.put(episode.toJson());
        }
        object.put("episodes", episodesArray);
        return object;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CalendarDayGroup) {
                CalendarDayGroup other = (CalendarDayGroup) o;
                // dateStr, headerTitle and episodes are dereferenced on this side, so they must be
                // non-null; the three flags are compared by value.
                if (dateStr.equals(other.dateStr) && headerTitle.equals(other.headerTitle) && isToday == other.isToday
                        && isTomorrow == other.isTomorrow && isPast == other.isPast && episodes.equals(other.episodes)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31, over the same fields equals
        // compares, so equal groups hash equally.
        int hash = StringHelper.hashBoolean(StringHelper.hashBoolean(StringHelper.hashBoolean(
                StringHelper.hashString(dateStr.hashCode() * 31, 31, headerTitle), 31, isToday), 31, isTomorrow), 31, isPast);
        return episodes.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return StringBuilders.of("CalendarDayGroup(dateStr=", dateStr, ", headerTitle=", headerTitle, ", isToday=").append(isToday)
                .append(", isTomorrow=").append(isTomorrow).append(", isPast=").append(isPast).append(", episodes=").append(episodes)
                .append(")").toString();
    }
}
