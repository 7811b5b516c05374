/*
 * Mutable holder for three boolean flags and a count, with no behavior.
 */
package com.quavadex.launcher;

public final class FlagsHolder {
    public boolean active;
    public int count;
    public boolean enabled;
    public boolean visible;
}
