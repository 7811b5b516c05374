package com.quavadex.launcher;

/**
 * The kind of rating a media item carries (e.g. stars, thumbs, percentage). DEFAULT is the kind
 * used when none is given.
 */
public final class RatingType {
    public static final RatingType DEFAULT = new RatingType();
}
