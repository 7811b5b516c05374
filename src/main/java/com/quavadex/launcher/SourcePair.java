/*
 * Holds a non-empty name, two TrackFormat values and two indexes, at least one of which is zero.
 * equals and hashCode cover all five fields, and equals requires the exact same class.
 */
package com.quavadex.launcher;

import android.text.TextUtils;

public final class SourcePair {

  public final String name;
  public final TrackFormat firstSource;
  public final TrackFormat secondSource;
  public final int firstIndex;
  public final int secondIndex;

  public SourcePair(String name, TrackFormat firstSource, TrackFormat secondSource, int firstIndex, int secondIndex) {
    // At least one index must be zero: (0, 3) passes, (2, 3) fails.
    Assertions.checkArgument(firstIndex == 0 || secondIndex == 0);

    // TextUtils.isEmpty rejects both null and the empty string.
    if (TextUtils.isEmpty(name)) {
      throw new IllegalArgumentException();
    }
    this.name = name;

    // getClass() throws NullPointerException on a null format before it can be stored.
    firstSource.getClass();
    this.firstSource = firstSource;
    secondSource.getClass();
    this.secondSource = secondSource;
    this.firstIndex = firstIndex;
    this.secondIndex = secondIndex;
  }


  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null || SourcePair.class != other.getClass()) return false;
    SourcePair pair = (SourcePair)other;
    return firstIndex == pair.firstIndex
        && secondIndex == pair.secondIndex
        && name.equals(pair.name)
        && firstSource.equals(pair.firstSource)
        && secondSource.equals(pair.secondSource);
  }

  @Override
  public int hashCode() {
    // 527 is 17 × 31, the starting value before the indexes, name and formats are folded in.
    int result = LauncherUtils2.hashStringCombine(((527 + firstIndex) * 31 + secondIndex) * 31, 31, name);
    result = (firstSource.hashCode() + result) * 31;
    return secondSource.hashCode() + result;
  }
}
