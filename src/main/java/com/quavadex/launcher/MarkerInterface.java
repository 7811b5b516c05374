/*
 * Extends Tagged without adding members, so it serves only as a type marker.
 */
package com.quavadex.launcher;

public interface MarkerInterface extends Tagged {
}
