package com.quavadex.launcher;

/**
 * One of the three sources the rating-holder StorageHelper constructor keeps in its second,
 * third and fourth slots. Nothing is read from them yet.
 */
public interface ValueSource {
}
