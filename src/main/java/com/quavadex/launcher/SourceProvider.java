/*
 * A fixed set of four provider identifiers, in declaration order.
 */
package com.quavadex.launcher;

public enum SourceProvider {
    TMDB,
    TRAKT,
    SIMKL,
    MDBLIST
}
