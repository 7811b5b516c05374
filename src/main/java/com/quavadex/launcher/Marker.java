package com.quavadex.launcher;

/**
 * Empty marker interface; it declares no members.
 */
public interface Marker {}
