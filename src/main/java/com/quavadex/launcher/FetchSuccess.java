package com.quavadex.launcher;

import java.util.List;

/**
 * The watchlist catalog was fetched; items are the catalog entries to store.
 */
public final class FetchSuccess extends FetchResultState {
    public final List items;

    public FetchSuccess(List items) {
        this.items = items;
    }

    @Override
    public final String toString() {
        return "Success(items=" + this.items + ")";
    }
}
