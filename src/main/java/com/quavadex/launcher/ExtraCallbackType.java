/*
 * Marker interface that adds no members to DataSource.
 */
package com.quavadex.launcher;

public interface ExtraCallbackType extends DataSource {
}
