package com.quavadex.launcher;

/**
 * A DER element kept as raw content bytes together with its header.
 */
public final class TypedValue {
    public final int tagClass;
    public final long tag;
    public final boolean constructed;
    public final long length;
    public final Base64Source bytes;

    public TypedValue(int tagClass, long tag, boolean constructed, long length, Base64Source bytes) {
        this.tagClass = tagClass;
        this.tag = tag;
        this.constructed = constructed;
        this.length = length;
        this.bytes = bytes;
    }
}
