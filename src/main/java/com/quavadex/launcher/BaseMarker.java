/*
 * Declares an empty abstract class with no members, so it can only serve as a supertype.
 */
package com.quavadex.launcher;

public abstract class BaseMarker {}
