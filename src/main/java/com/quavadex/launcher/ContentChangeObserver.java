/*
 * Watches for content changes and schedules the activity's eventClickListener task on its UI
 * handler, merging a burst of changes into one run.
 */
package com.quavadex.launcher;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public final class ContentChangeObserver extends ContentObserver {
   public final MainActivity activity;

   public ContentChangeObserver(MainActivity activity, Handler handler) {
      super(handler);
      this.activity = activity;
   }

   @Override
   public final void onChange(boolean selfChange, Uri uri) {
      MainActivity activity = this.activity;
      Handler handler = activity.uiHandler;
      DeferredTask task = activity.eventClickListener;
      // debounce bursts of change notifications
      handler.removeCallbacks(task);
      // Each change pushes the run back to 300 ms after itself, so changes at 0, 100 and 250 ms
      // produce a single run at about 550 ms.
      handler.postDelayed(task, 300L);
   }
}
