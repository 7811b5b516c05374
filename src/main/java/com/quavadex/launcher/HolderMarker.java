package com.quavadex.launcher;

/**
 * Marker object shared by the immutable holders.
 */
public final class HolderMarker {
}
