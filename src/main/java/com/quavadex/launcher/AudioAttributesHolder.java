/*
 * Builds one android AudioAttributes value on first request, wraps it in a Splitter, and keeps it
 * on the instance so later calls return the same holder. Extra builder options are applied when
 * Util3.sdkInt is at least 29, and again when it is at least 32. Equality checks only the class,
 * so all instances compare equal and share one constant hash code.
 */
package com.quavadex.launcher;

import android.media.AudioAttributes;

public final class AudioAttributesHolder {
   public static final AudioAttributesHolder DEFAULT = new AudioAttributesHolder();
   public Splitter audioAttributes;

   static {
      LauncherUtils2.validateFiveInts(0, 1, 2, 3, 4);
   }

   public final Splitter getAudioAttributes() {
      if(this.audioAttributes == null) {
         Splitter holder = new Splitter();
         AudioAttributes.Builder builder = new AudioAttributes.Builder().setContentType(0).setFlags(0).setUsage(1);
         int sdkInt = Util3.sdkInt;
         if(sdkInt >= 29) {
            PlatformCompat2.allowSystemCapture(builder);
         }

         if(sdkInt >= 32) {
            ApiCompat.configureAudioAttributes(builder);
         }

         holder.attributes = builder.build();
         this.audioAttributes = holder;
      }

      return this.audioAttributes;
   }

   @Override
   public final boolean equals(Object other) {
      boolean equal = true;
      if(this != other) {
         if(other != null && AudioAttributesHolder.class == other.getClass()) {
            AudioAttributesHolder holder = (AudioAttributesHolder)other;
         } else {
            equal = false;
         }
      }

      return equal;
   }

   @Override
   public final int hashCode() {
      return 486696559;
   }
}
