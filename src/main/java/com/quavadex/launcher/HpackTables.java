/*
 * Holds the fixed table of header name and value pairs that HPACK uses, and a lookup from each
 * header name to the first position where that name appears in the table. Both are built once,
 * when the class loads. The static block scans the table in order and keeps only the earliest
 * position for each name, so names that appear with several values, such as ":method", ":path",
 * ":scheme" and ":status", map to a single slot. Positions are zero-based array indices.
 */
package com.quavadex.launcher;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HPACK static table (RFC 7541, appendix A) and, for each name, the position of its first entry.
 */
public final class HpackTables {
    /**
     * Order matters: an entry's array position is the value NAME_TO_INDEX stores for its name, so
     * inserting or reordering rows shifts every later index. Each entry's size is 32 plus the byte
     * lengths of its name and value; for example, ":method" with "GET" costs 7 + 32 + 3 = 42.
     */
    public static final HeaderEntry[] STATIC_TABLE = {
            new HeaderEntry(":authority", ""),
            new HeaderEntry(":method", "GET"),
            new HeaderEntry(":method", "POST"),
            new HeaderEntry(":path", "/"),
            new HeaderEntry(":path", "/index.html"),
            new HeaderEntry(":scheme", "http"),
            new HeaderEntry(":scheme", "https"),
            new HeaderEntry(":status", "200"),
            new HeaderEntry(":status", "204"),
            new HeaderEntry(":status", "206"),
            new HeaderEntry(":status", "304"),
            new HeaderEntry(":status", "400"),
            new HeaderEntry(":status", "404"),
            new HeaderEntry(":status", "500"),
            new HeaderEntry("accept-charset", ""),
            new HeaderEntry("accept-encoding", "gzip, deflate"),
            new HeaderEntry("accept-language", ""),
            new HeaderEntry("accept-ranges", ""),
            new HeaderEntry("accept", ""),
            new HeaderEntry("access-control-allow-origin", ""),
            new HeaderEntry("age", ""),
            new HeaderEntry("allow", ""),
            new HeaderEntry("authorization", ""),
            new HeaderEntry("cache-control", ""),
            new HeaderEntry("content-disposition", ""),
            new HeaderEntry("content-encoding", ""),
            new HeaderEntry("content-language", ""),
            new HeaderEntry("content-length", ""),
            new HeaderEntry("content-location", ""),
            new HeaderEntry("content-range", ""),
            new HeaderEntry("content-type", ""),
            new HeaderEntry("cookie", ""),
            new HeaderEntry("date", ""),
            new HeaderEntry("etag", ""),
            new HeaderEntry("expect", ""),
            new HeaderEntry("expires", ""),
            new HeaderEntry("from", ""),
            new HeaderEntry("host", ""),
            new HeaderEntry("if-match", ""),
            new HeaderEntry("if-modified-since", ""),
            new HeaderEntry("if-none-match", ""),
            new HeaderEntry("if-range", ""),
            new HeaderEntry("if-unmodified-since", ""),
            new HeaderEntry("last-modified", ""),
            new HeaderEntry("link", ""),
            new HeaderEntry("location", ""),
            new HeaderEntry("max-forwards", ""),
            new HeaderEntry("proxy-authenticate", ""),
            new HeaderEntry("proxy-authorization", ""),
            new HeaderEntry("range", ""),
            new HeaderEntry("referer", ""),
            new HeaderEntry("refresh", ""),
            new HeaderEntry("retry-after", ""),
            new HeaderEntry("server", ""),
            new HeaderEntry("set-cookie", ""),
            new HeaderEntry("strict-transport-security", ""),
            new HeaderEntry("transfer-encoding", ""),
            new HeaderEntry("user-agent", ""),
            new HeaderEntry("vary", ""),
            new HeaderEntry("via", ""),
            new HeaderEntry("www-authenticate", "")
    };

    /**
     * Filled by the static block below and exposed as an unmodifiable view, so callers can read it
     * but cannot add or change names.
     */
    public static final Map<Base64Source, Integer> NAME_TO_INDEX;

    static {
        // Sized to the table length because each row adds at most one key.
        LinkedHashMap<Base64Source, Integer> map = new LinkedHashMap<>(STATIC_TABLE.length);
        for (int i = 0; i < STATIC_TABLE.length; i++) {
            // Only the first occurrence is stored. For example, ":status" fills positions 7 to 13,
            // and the map keeps 7; ":authority" maps to 0.
            if (!map.containsKey(STATIC_TABLE[i].name)) {
                map.put(STATIC_TABLE[i].name, i);
            }
        }
        NAME_TO_INDEX = Collections.unmodifiableMap(map);
    }

    /**
     * Holds only static tables, so it is never instantiated.
     */
    private HpackTables() {
    }
}
