/*
 * Marker base type that adds nothing to StreamUtils.
 */
package com.quavadex.launcher;

public abstract class AbstractSocketTask extends StreamUtils {}
