package com.quavadex.launcher;

import java.util.List;

/**
 * A curated music mix shown as a card: its id, title, one-line description, the search queries
 * that fill it (one is picked at random when it is opened) and a short tag.
 */
public final class MixCard {
    public final String id;
    public final String title;
    public final String subtitle;
    public final List<String> queries;
    public final String tag;

    public MixCard(String id, String title, String subtitle, List<String> queries, String tag) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.queries = queries;
        this.tag = tag;
    }
}
