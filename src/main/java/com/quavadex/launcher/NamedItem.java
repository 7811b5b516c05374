/*
 * Marker interface: a DataSource subtype that adds no members of its own.
 */
package com.quavadex.launcher;

public interface NamedItem extends DataSource {
}
