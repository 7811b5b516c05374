package com.quavadex.launcher;

import java.util.ArrayList;

/**
 * Builder for header lists: dataStore holds names and values alternately.
 */
public final class HeadersBuilder {
    public final ArrayList<String> dataStore;

    public HeadersBuilder(int initialCapacity) {
        this.dataStore = new ArrayList<>(initialCapacity);
    }
}
