package com.quavadex.launcher;

/**
 * Receives a pair of ints delivered by PairSetter.
 */
public interface PairListener {
    void onPair(int first, int second);
}
