/*
 * Declares an empty abstract base class with no members or behavior.
 */
package com.quavadex.launcher;

public abstract class BaseMarker2 {}
