/*
 * Empty interface with no members, usable only as a type marker.
 */
package com.quavadex.launcher;

public interface Marker5 {
}
