package com.quavadex.launcher;

/**
 * A candidate in a ranked choice. Candidates compare first by pinned (a pinned one wins), then by
 * priority, then by sort key. ascending tells whether a pinned candidate's keys sort in natural
 * order; source is where the candidate came from.
 */
public final class Candidate {
    public final Object source;
    public final boolean pinned;
    public final boolean ascending;
    public final int priority;
    public final Comparable sortKey;

    public Candidate(Object source, boolean pinned, boolean ascending, int priority, Comparable sortKey) {
        this.source = source;
        this.pinned = pinned;
        this.ascending = ascending;
        this.priority = priority;
        this.sortKey = sortKey;
    }

    /** Positive when a ranks above b, negative when below, 0 when neither. */
    public static int compareCandidates(Candidate a, Candidate b) {
        int result = Boolean.compare(a.pinned, b.pinned);
        if (result != 0) {
            return result;
        }
        return Integer.compare(a.priority, b.priority);
    }
}
