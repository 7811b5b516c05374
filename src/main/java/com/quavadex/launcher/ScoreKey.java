package com.quavadex.launcher;

/**
 * A sort key made of a score; keys compare by score, the larger key being the better one.
 */
public final class ScoreKey implements Comparable<ScoreKey> {
    public final int score;

    public ScoreKey(int score) {
        this.score = score;
    }

    @Override
    public int compareTo(ScoreKey other) {
        return Integer.compare(score, other.score);
    }
}
