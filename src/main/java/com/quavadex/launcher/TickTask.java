/*
 * Runs a tick for a LyricsFetcher, chosen by mode. Modes 0 and 1 behave the same: they read the
 * playback position from the owner's callback (0 when there is none), pass it to updatePosition
 * and post tickRunnable again, so ticking repeats until running is false. Any other mode clears
 * the display with five empty strings.
 */
package com.quavadex.launcher;

public final class TickTask implements Runnable {
   public final int mode;
   public final LyricsFetcher owner;

   public TickTask(LyricsFetcher owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void run() {
      int mode = this.mode;
      long fallbackPosition = 0L;
      LyricsFetcher owner = this.owner;

      switch (mode) {
         case 0: {
            if (owner.running) {
               Task positionProvider = owner.callback;
               owner.updatePosition(positionProvider != null ? ((Number)positionProvider.execute()).longValue() : fallbackPosition);
               owner.handler.post(owner.tickRunnable);
            }
            return;
         }
         case 1: {
            if (owner.running) {
               Task positionProvider = owner.callback;
               owner.updatePosition(positionProvider != null ? ((Number)positionProvider.execute()).longValue() : fallbackPosition);
               owner.handler.post(owner.tickRunnable);
            }
            return;
         }
         default: {
            owner.display.update("", "", "", "", "");
            return;
         }
      }
   }
}
