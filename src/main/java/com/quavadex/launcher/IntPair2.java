package com.quavadex.launcher;

/** A pair of integer values. */
public final class IntPair2 {
  public final int first;
  public final int second;

  /**
   * Keeps both values as given, with no ordering or range imposed.
   */
  public IntPair2(int first, int second) {
    this.first = first;
    this.second = second;
  }
}
