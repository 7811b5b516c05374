package com.quavadex.launcher;

/**
 * A sort key made of a rank; keys compare by rank.
 */
public final class RankKey implements Comparable<RankKey> {
    public final int rank;

    public RankKey(int rank) {
        this.rank = rank;
    }

    @Override
    public int compareTo(RankKey other) {
        return Integer.compare(rank, other.rank);
    }
}
