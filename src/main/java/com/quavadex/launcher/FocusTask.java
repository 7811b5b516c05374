/*
 * Runs one of two jobs on a FileManagerActivity, chosen by mode. Mode 0 refreshes the USB volume
 * list and, when the activity's mode is 2, shows the directory again. Any other mode focuses the
 * first list entry: it tries the bound view holder at adapter position 0, then the layout
 * manager's view at position 0, then the first child, and leaves focus unchanged if none exists.
 * Each read of a null recyclerView goes through throwUninitialized.
 */
package com.quavadex.launcher;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

public final class FocusTask implements Runnable {
   public final int mode;
   public final FileManagerActivity activity;

   public FocusTask(FileManagerActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void run() {
      int mode = this.mode;
      FileManagerActivity activity = this.activity;

      switch (mode) {
         case 0: {
            int noValue = FileManagerActivity.DEFAULT_VALUE;
            activity.refreshUsbVolumes();

            if (activity.mode == 2) {
               activity.showDirectory();
            }
            return;
         }
         default: {
            RecyclerView recyclerView = activity.recyclerView;
            if (recyclerView == null) {
               ObjectUtils.throwUninitialized("recyclerView");
               throw null;
            }

            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
            View target;
            // Fall back to the layout manager, then to the first child, when no holder is bound yet
            if (holder == null || (target = holder.itemView) == null) {
               RecyclerView listView = activity.recyclerView;
               if (listView == null) {
                  ObjectUtils.throwUninitialized("recyclerView");
                  throw null;
               }

               RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
               if (layoutManager != null) {
                  target = layoutManager.findViewByPosition(0);
               } else {
                  target = null;
               }

               if (target == null) {
                  ViewGroup group = activity.recyclerView;
                  if (group == null) {
                     ObjectUtils.throwUninitialized("recyclerView");
                     throw null;
                  }

                  // getChildAt(0) is the first attached child, which after scrolling can belong to
                  // a later adapter position.
                  target = group.getChildAt(0);
               }
            }

            if (target != null) {
               target.requestFocus();
            }
            return;
         }
      }
   }
}
