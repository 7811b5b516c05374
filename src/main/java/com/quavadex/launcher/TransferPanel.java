/*
 * Backs a send/receive transfer panel in the file manager. It holds the activity, root view and
 * callback, its own copy of the item list, and a main-looper handler for posting UI work.
 * formatSize turns byte counts into short labels. applyTabState restyles the two tabs and shows
 * the matching layout, using dpToPx for the selected tab's corner radius.
 */
package com.quavadex.launcher;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class TransferPanel {
   public final Activity activity;
   public final View rootView;
   public final LauncherTask2 callback;
   public long lastUpdateTime;
   public final Handler handler;
   public final ArrayList items;

   public TransferPanel(FileManagerActivity activity, View rootView, ArrayList list, LauncherTask2 callback) {
      super();
      this.activity = activity;
      this.rootView = rootView;
      this.callback = callback;
      this.handler = new Handler(Looper.getMainLooper());
      // Items are copied into a new list, so later changes to the caller's list do not show up
      // here.
      ArrayList copy = new ArrayList();
      copy.addAll(list);
      this.items = copy;
   }

   public static String formatSize(long bytes) {
      if(bytes <= 0L) {
         return "0 B";
      } else {
         String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
         double size = (double)bytes;
         // The unit index is the floor of log base 1024. For example, 1536 bytes gives a ratio of
         // about 1.06, so index 1; the scaled value is 1.5 and the label is "1.5 KB".
         int unitIndex = (int)(Math.log10(size) / Math.log10(1024.0D));
         double scaled = size / Math.pow(1024.0D, (double)unitIndex);
         Locale locale = Locale.US;
         Object[] args = new Object[]{Double.valueOf(scaled), units[unitIndex]};
         String text = String.format(locale, "%.1f %s", Arrays.copyOf(args, args.length));
         return text;
      }
   }

   public static final void applyTabState(FutureHolder mode, TextView sendTab, TextView receiveTab, LinearLayout sendLayout, LinearLayout receiveLayout, TransferPanel info) {
      GradientDrawable selected = new GradientDrawable();
      selected.setCornerRadius((float)info.dpToPx(8.0F));
      selected.setColor(-1);
      GradientDrawable unselected = new GradientDrawable();
      unselected.setColor(0);
      // Any mode other than "send", null included, shows the receive side.
      if(ObjectUtils.areEqual(mode.value, "send")) {
         sendTab.setBackground(selected);
         sendTab.setTextColor(-15658735);
         receiveTab.setBackground(unselected);
         receiveTab.setTextColor(-1711276033);
         sendLayout.setVisibility(View.VISIBLE);
         receiveLayout.setVisibility(View.GONE);
      } else {
         receiveTab.setBackground(selected);
         receiveTab.setTextColor(-15658735);
         sendTab.setBackground(unselected);
         sendTab.setTextColor(-1711276033);
         sendLayout.setVisibility(View.GONE);
         receiveLayout.setVisibility(View.VISIBLE);
      }

   }

   public final int dpToPx(float dp) {
      // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density 1.5
      // is 4.5, plus 0.5 gives 5.
      return (int)(dp * this.activity.getResources().getDisplayMetrics().density + 0.5F);
   }
}
