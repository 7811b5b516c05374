/*
 * Empty marker interface that declares no methods or constants.
 */
package com.quavadex.launcher;

public interface Tag {}
