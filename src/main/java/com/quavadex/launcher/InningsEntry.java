package com.quavadex.launcher;

/**
 * One innings row of a cricket scorecard: the batting team (lowercased key), runs, wickets and
 * overs as shown ("45" or "45.3"); completed when all ten wickets fell.
 */
public final class InningsEntry {
    public String team;
    public int runs;
    public int wickets;
    public String overs;
    public boolean completed;
}
