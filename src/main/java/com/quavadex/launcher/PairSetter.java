/*
 * Casts the target to PairListener and passes it both stored ints; any other target type throws
 * ClassCastException.
 */
package com.quavadex.launcher;

public final class PairSetter implements ResultCallback2 {
   public final int first;
   public final int second;

   public PairSetter(int first, int second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public final void onResult(Object target) {
      ((PairListener)target).onPair(first, second);
   }
}
