/*
 * Dialog click listener tied to a FileManagerActivity that makes the activity show its current
 * directory again after any click.
 */
package com.quavadex.launcher;

import android.content.DialogInterface;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

public final class FileManagerClickListener implements DialogInterface.OnClickListener {
   public final int action;
   public final FileManagerActivity activity;

   public FileManagerClickListener(FileManagerActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   /**
    * Every action value, 0 or any other, reloads the activity's current directory.
    */
   public final void onClick(DialogInterface dialog, int which) {
      // The which argument is never read, so positive, negative and neutral buttons all behave
      // alike.
      switch(this.action) {
      case 0:
         this.activity.showDirectory();
         return;
      default:
         this.activity.showDirectory();
      }
   }
}
