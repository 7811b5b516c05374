/*
 * Callback bound to a list position. It reapplies the wallpaper and, only while the settings title
 * is R.string.sofadrop_sources, reopens the sources menu at that position. It always returns
 * Unit.INSTANCE.
 */
package com.quavadex.launcher;

import kotlin.Unit;

public final class SourcesClickAction implements UnaryFunction {
   public final MainActivity activity;
   public final int position;

   public SourcesClickAction(MainActivity activity, int position) {
      super();
      this.activity = activity;
      this.position = position;
   }

   @Override
   public final Object invoke(Object value) {
      MainActivity activity = this.activity;
      int position = this.position;
      ((Integer)value).intValue();
      activity.applyWallpaper();
      if(activity.isSettingsTitle(R.string.sofadrop_sources)) {
         activity.showSourcesMenu(position);
      }

      return Unit.INSTANCE;
   }
}
