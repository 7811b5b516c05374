/*
 * Empty interface with no members; implementing it adds no methods.
 */
package com.quavadex.launcher;

public interface Marker2 {
}
