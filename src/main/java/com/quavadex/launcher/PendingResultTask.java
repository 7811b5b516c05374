/*
 * Runnable that passes a list of items to activity.updateWatchRow only if its requestId still
 * equals activity.lastKeyTime, so results of superseded requests are dropped. The two constructors
 * differ only in parameter order, and that order picks the variant. The ArrayList variant also
 * skips delivery when the activity is finishing or destroyed, or when MainActivity.activeOverlay
 * is set.
 */
package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.List;

public final class PendingResultTask implements Runnable {
   public final int variant;
   public final long requestId;
   public final MainActivity activity;
   public final List items;

   public PendingResultTask(long requestId, MainActivity activity, List items) {
      super();
      this.variant = 1;
      this.requestId = requestId;
      this.activity = activity;
      this.items = items;
   }

   public PendingResultTask(MainActivity activity, long requestId, ArrayList items) {
      super();
      this.variant = 0;
      this.activity = activity;
      this.requestId = requestId;
      this.items = items;
   }

   @Override
   public final void run() {
      switch(this.variant) {
      case 0: {
         MainActivity activity = this.activity;
         long requestId = this.requestId;
         List items = this.items;
         // The lifecycle and overlay checks come before the id check, so a closing activity is
         // never updated even when the id is current.
         if(!activity.isFinishing() && !activity.isDestroyed() && MainActivity.activeOverlay == null && activity.lastKeyTime.get() == requestId) {
            activity.updateWatchRow(items);
         }

         return;
      }
      default: {
         long requestId = this.requestId;
         MainActivity activity = this.activity;
         List items = this.items;
         if(requestId == activity.lastKeyTime.get()) {
            activity.updateWatchRow(items);
         }

         return;
      }
      }
   }
}
