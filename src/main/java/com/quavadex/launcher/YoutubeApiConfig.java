/*
 * Holds fixed YouTube request settings, text patterns, and two helpers for reading loosely typed
 * maps. Static initialization builds the default headers and three client profiles, each with its
 * own client context map, and exposes the profiles as CLIENTS. The patterns check video ids, pull
 * the API key and visitor data out of page text, read a resolution number, and detect the words
 * bot and age. The helpers return null or an empty list instead of throwing when a value is
 * missing or has the wrong type.
 */
package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class YoutubeApiConfig {
    /**
     * Anchored at both ends, so only a string of exactly 11 letters, digits, underscores or
     * hyphens passes.
     */
    public static final PatternChecker VIDEO_ID_PATTERN = new PatternChecker("^[a-zA-Z0-9_-]{11}$");
    /**
     * Group 1 captures the quoted value after the key, stopping at the next double quote.
     */
    public static final PatternChecker API_KEY_PATTERN = new PatternChecker("\"INNERTUBE_API_KEY\":\"([^\"]+)\"");
    public static final PatternChecker VISITOR_DATA_PATTERN = new PatternChecker("\"VISITOR_DATA\":\"([^\"]+)\"");
    /**
     * Group 1 captures 2 to 4 digits that come before a p. For example, 1080p gives 1080.
     */
    public static final PatternChecker RESOLUTION_PATTERN = new PatternChecker("(\\d{2,4})p");
    /**
     * Word boundaries make bot match as a word on its own but not inside robot.
     */
    public static final PatternChecker BOT_PATTERN = new PatternChecker("\\bbot\\b", 0);
    public static final PatternChecker AGE_PATTERN = new PatternChecker("\\bage\\b", 0);
    public static final Map DEFAULT_HEADERS;
    public static final List CLIENTS;

    static {
        Map defaultHeaders = CapacityHelper.mapOf(
                new CatalogRowData("accept-language", "en-US,en;q=0.9"),
                new CatalogRowData("user-agent", "Mozilla/5.0 (Linux; Android 12; Android TV) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/133.0.0.0 Safari/537.36")
        );
        DEFAULT_HEADERS = defaultHeaders;
        // Request profiles for the visionOS, Android and iOS clients
        ClientProfile[] clients = new ClientProfile[3];
        clients[0] = new ClientProfile("visionos", "101", "1.02", "Mozilla/5.0 (Macintosh; Intel Mac OS X 15_7_3) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/26.0 Safari/605.1.15", CapacityHelper.mapOf(
                new CatalogRowData("clientName", "VISIONOS"),
                new CatalogRowData("clientVersion", "1.02"),
                new CatalogRowData("deviceMake", "Apple"),
                new CatalogRowData("deviceModel", "RealityDevice17,1"),
                new CatalogRowData("osName", "visionOS"),
                new CatalogRowData("osVersion", "26.5.23O471"),
                new CatalogRowData("hl", "en"),
                new CatalogRowData("gl", "US")
        ), 0);
        clients[1] = new ClientProfile("android", "3", "20.10.35", "com.google.android.youtube/20.10.35 (Linux; U; Android 14; en_US) gzip", CapacityHelper.mapOf(
                new CatalogRowData("clientName", "ANDROID"),
                new CatalogRowData("clientVersion", "20.10.35"),
                new CatalogRowData("osName", "Android"),
                new CatalogRowData("osVersion", "14"),
                new CatalogRowData("platform", "MOBILE"),
                new CatalogRowData("androidSdkVersion", 34),
                new CatalogRowData("hl", "en"),
                new CatalogRowData("gl", "US")
        ), 1);
        clients[2] = new ClientProfile("ios", "5", "20.10.1", "com.google.ios.youtube/20.10.1 (iPhone16,2; U; CPU iOS 17_4 like Mac OS X)", CapacityHelper.mapOf(
                new CatalogRowData("clientName", "IOS"),
                new CatalogRowData("clientVersion", "20.10.1"),
                new CatalogRowData("deviceModel", "iPhone16,2"),
                new CatalogRowData("osName", "iPhone"),
                new CatalogRowData("osVersion", "17.4.0.21E219"),
                new CatalogRowData("platform", "MOBILE"),
                new CatalogRowData("hl", "en"),
                new CatalogRowData("gl", "US")
        ), 2);
        CLIENTS = CollectionUtils2.listOf(clients);
    }

    /**
     * Accepts any boxed number or a numeric string. For example, 3 gives 3.0 and "2.5" gives 2.5.
     * "abc", a missing key, a null value or any other type gives null.
     */
    public static final Double getDoubleValue(Map map, String key) {
        Object value = map.get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return Double.valueOf(((Number) value).doubleValue());
        }
        if (value instanceof String) {
            return kotlin.text.StringsKt.toDoubleOrNull((String) value);
        }
        return null;
    }

    /**
     * Returns the shared empty-list constant when the key is missing or its value is not a List.
     * Otherwise it returns a new list of the Map items in their original order, so [map1, "x",
     * null, map2] yields [map1, map2].
     */
    public static final List getMapList(Map map, String key) {
        Iterable iterable;
        Object value = map.get(key);
        if (value instanceof List) {
            iterable = (List) value;
        } else {
            iterable = null;
        }
        if (iterable == null) {
            return EmptyLists.EMPTY_LIST;
        }
        // Keep only the entries that are maps
        ArrayList arrayList = new ArrayList();
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            Map itemMap = null;
            if (item instanceof Map) {
                itemMap = (Map) item;
            }
            if (itemMap != null) {
                arrayList.add(itemMap);
            }
        }
        return arrayList;
    }
}
