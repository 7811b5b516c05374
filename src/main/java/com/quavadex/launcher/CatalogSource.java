package com.quavadex.launcher;

/**
 * An MDBList list a custom catalog reads: the owner ("api" for an API list id), the slug or id,
 * the list's page address, and the address its items are fetched from (the page plus "/json", or
 * the API items endpoint).
 */
public final class CatalogSource {
    public final String user;
    public final String slug;
    public final String pageUrl;
    public final String url;

    public CatalogSource(String user, String slug, String pageUrl, String url) {
        this.user = user;
        this.slug = slug;
        this.pageUrl = pageUrl;
        this.url = url;
    }

    @Override
    public final String toString() {
        return "CatalogSource(user=" + this.user + ", slug=" + this.slug + ", url=" + this.url + ")";
    }
}
