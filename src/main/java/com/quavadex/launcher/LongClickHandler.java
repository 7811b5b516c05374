/*
 * Long-click handler whose variant decides where the media to play comes from. Variant 0 uses the
 * activity's controller episode; any other variant uses mediaHelper, but only while detailsPlayBtn
 * is enabled. It returns true in every branch, so the long click is consumed even when nothing
 * plays.
 */
package com.quavadex.launcher;

import android.view.View;

public final class LongClickHandler implements View.OnLongClickListener {
   public final int variant;
   public final MainActivity activity;

   public LongClickHandler(MainActivity activity, int variant) {
      super();
      this.variant = variant;
      this.activity = activity;
   }

   @Override
   public final boolean onLongClick(View view) {
      int variant = this.variant;
      MainActivity activity = this.activity;
      switch(variant) {
      case 0: {
         CalendarEpisode controller = activity.controller;
         if(controller != null) {
            activity.buildMediaPlayerSection(controller.toMediaItem());
         }

         return true;
      }
      default: {
         View playButton = activity.detailsPlayBtn;
         // detailsPlayBtn must be set before a non-zero variant runs, otherwise
         // ObjectUtils.throwUninitialized is called.
         if(playButton == null) {
            ObjectUtils.throwUninitialized("detailsPlayBtn");
            throw null;
         }

         if(playButton.isEnabled()) {
            CatalogItem media = activity.mediaHelper;
            if(media != null) {
               activity.buildMediaPlayerSection(media);
            }
         }

         return true;
      }
      }
   }
}
