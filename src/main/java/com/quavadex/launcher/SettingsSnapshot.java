/*
 * Plain mutable holder for counters, two indices, a length and two flags, with no methods.
 */
package com.quavadex.launcher;

public final class SettingsSnapshot {
    public int total;
    public boolean flagA;
    public int startIndex;
    public int endIndex;
    public boolean flagB;
    public int length;
}
