/*
 * Abstract class that adds nothing of its own to StreamUtils.
 */
package com.quavadex.launcher;

public abstract class AbstractAppHolder extends StreamUtils {}
