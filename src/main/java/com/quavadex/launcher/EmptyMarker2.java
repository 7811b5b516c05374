/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.quavadex.launcher;

public interface EmptyMarker2 {
}
