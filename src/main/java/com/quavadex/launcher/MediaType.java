package com.quavadex.launcher;

/**
 * Kind of a catalog title: a movie, a TV show, or a catalog that mixes both. The ordinals (0, 1, 2)
 * are switched on by callers and the names are stored in JSON.
 */
public enum MediaType {
    MOVIE,
    SHOW,
    MIXED
}
