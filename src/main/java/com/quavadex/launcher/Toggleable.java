/*
 * A ContextEntry that can also report whether it is enabled.
 */
package com.quavadex.launcher;

public interface Toggleable extends ContextEntry {
    boolean isEnabled();
}
