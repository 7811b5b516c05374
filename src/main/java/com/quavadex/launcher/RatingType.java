package com.quavadex.launcher;

/**
 * The kind of rating a media item carries (e.g. stars, thumbs, percentage).
 */
public final class RatingType {
}
