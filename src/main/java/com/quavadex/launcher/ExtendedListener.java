/*
 * Marker interface that extends DataSource and declares nothing further.
 */
package com.quavadex.launcher;

public interface ExtendedListener extends DataSource {
}
