package com.quavadex.launcher;

/**
 * One of the user's MDBList lists as offered for adding as a catalog: id, display name, slug, the
 * list address (null when none can be built), its type ("dynamic", a server type or null), whether
 * it is private, and how many items it holds.
 */
public final class UserList {
    public final int id;
    public final String name;
    public final String slug;
    public final String url;
    public final String type;
    public final boolean isPrivate;
    public final int itemsCount;

    public UserList(int id, String name, String slug, String url, String type, boolean isPrivate, int itemsCount) {
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.url = url;
        this.type = type;
        this.isPrivate = isPrivate;
        this.itemsCount = itemsCount;
    }

    @Override
    public final String toString() {
        return "UserList(id=" + this.id + ", name=" + this.name + ", url=" + this.url + ", items=" + this.itemsCount + ")";
    }
}
