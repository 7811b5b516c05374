package com.quavadex.launcher;

/**
 * One HTTP/2 header field. size is the HPACK table cost: 32 plus the name and value lengths.
 */
public final class HeaderEntry {
    /** Names starting with ':' are pseudo-headers. */
    public static final Base64Source NAME_PREFIX = new Base64Source(Utf8Codec.encode(":"));
    /** The one pseudo-header that may still be indexed. */
    public static final Base64Source EXCLUDED_NAME = new Base64Source(Utf8Codec.encode(":authority"));
    public final Base64Source name;
    public final Base64Source value;
    public final int size;

    public HeaderEntry(String name, String value) {
        this.name = new Base64Source(Utf8Codec.encode(name));
        this.value = new Base64Source(Utf8Codec.encode(value));
        this.size = this.name.size() + 32 + this.value.size();
    }
}
