package com.quavadex.launcher;

import java.util.ArrayList;

/**
 * Browse requests waiting for the connection, in the order they were made.
 */
public final class ItemList extends ArrayList<Object> {
}
