package com.quavadex.launcher;

/**
 * Names under which callers reach the shared empty list.
 */
public final class EmptyLists {
    public static final EmptyList EMPTY = EmptyList.INSTANCE;
    public static final EmptyList INSTANCE = EmptyList.INSTANCE;
    public static final EmptyList EMPTY_LIST = EmptyList.INSTANCE;

    private EmptyLists() {
    }
}
