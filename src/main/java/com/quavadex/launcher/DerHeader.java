package com.quavadex.launcher;

/**
 * DER element header: tag class, tag number, constructed flag (enabled) and content length (-1
 * when unknown).
 */
public final class DerHeader {
    public final int tagClass;
    public final long tag;
    public final boolean enabled;
    public final long length;

    public DerHeader(int tagClass, long tag, boolean enabled, long length) {
        this.tagClass = tagClass;
        this.tag = tag;
        this.enabled = enabled;
        this.length = length;
    }

    @Override
    public String toString() {
        return this.tagClass + "/" + this.tag;
    }
}
