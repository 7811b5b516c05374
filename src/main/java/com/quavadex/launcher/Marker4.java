/*
 * Declares no methods, so implementing it adds a type but no behavior.
 */
package com.quavadex.launcher;

public interface Marker4 {
}
