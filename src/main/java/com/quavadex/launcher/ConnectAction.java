/*
 * Zero-argument callback bound to an activity and a release item. Mode 0 only shows the item's
 * release notes. Any other mode first resets the status text and progress. It then starts a
 * download of item.downloadUrl on the update state's executor and marks an install pending so that
 * a second trigger is ignored.
 */
package com.quavadex.launcher;

import kotlin.Unit;

public final class ConnectAction implements kotlin.jvm.functions.Function0 {
   public final MainActivity activity;
   public final AppReleaseInfo item;
   public final int mode;

   public ConnectAction(MainActivity activity, AppReleaseInfo item, int mode) {
   	this.mode = mode;
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final Object invoke() {
   	switch (mode) {
   	case 0: {
   		MainActivity activity = this.activity;
   	      AppReleaseInfo item = this.item;
   	activity.showReleaseNotes(item);
      return Unit.INSTANCE;
   	}
   	default: {
        MainActivity activity = this.activity;
        AppReleaseInfo item = this.item;
        Unit result = Unit.INSTANCE;
        UpdateChecker updateState = activity.getMusicState();
        // Nothing happens while an install is already pending, so repeated triggers do not queue
        // parallel downloads.
        if (!updateState.installPending) {

            activity.currentKey = "Connecting... 0.0 MB / -- MB";

            activity.downloadProgress = 0.0F;
            activity.showReleaseNotes(item);
            UpdateChecker manager = activity.getMusicState();
            String downloadUrl = item.downloadUrl;
            // Without a download URL the notes are still shown, but no task is queued and
            // installPending stays false.
            if (downloadUrl != null) {
               ProgressReporter progressReporter = new ProgressReporter(activity);
               ResultHandler resultHandler = new ResultHandler(activity, item, 3);
               if (!manager.installPending) {
                  // The flag is set before the task is handed to the executor, so a re-entry
                  // during scheduling already sees it as true.
                  manager.installPending = true;
                  activity.showReleaseNotes(item);
                  manager.executor.execute(new LauncherTask3(activity, manager, downloadUrl, progressReporter, resultHandler, 4));
               }
            }
         }

         return result;
   	}
   	}
      
   }
}
