/*
 * Extends Tagged without adding any members and serves only as a type marker.
 */
package com.quavadex.launcher;

public interface RequestMarker extends Tagged {
}
