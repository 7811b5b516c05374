/*
 * Describes an audio output capability as a format code plus a maximum channel count, optionally
 * backed by a set of channel masks. Built from masks, the count is the largest number of set bits
 * in any mask; built from a plain count, the masks stay null. Equality, hashing and the text form
 * cover all three fields, and DEFAULT is chosen once at class load from the SDK level.
 */
package com.quavadex.launcher;

import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public final class AudioProfile {
   public static final AudioProfile DEFAULT;
   public final int format;
   public final int maxChannelCount;
   public final ImmutableSet channelMasks;

   public AudioProfile(int format, int maxChannelCount) {
      this.format = format;
      this.maxChannelCount = maxChannelCount;
      // Null masks mark a profile given only a count; equals and hashCode treat null as a value of
      // its own.
      this.channelMasks = null;
   }

   public AudioProfile(int format, Set channelMasks) {
      this.format = format;
      this.channelMasks = ImmutableSet.copyOf(channelMasks);
      int maxChannelCount = 0;
      Iterator iterator = this.channelMasks.iterator();

      while (iterator.hasNext()) {
         // A mask's set bits count its channels, e.g. mask 0b110011 gives 4; an empty set leaves
         // the maximum at 0.
         maxChannelCount = Math.max(maxChannelCount, Integer.bitCount((Integer)iterator.next()));
      }

      this.maxChannelCount = maxChannelCount;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof AudioProfile)) {
         return false;
      } else {
         AudioProfile that = (AudioProfile)other;
         return this.format == that.format && this.maxChannelCount == that.maxChannelCount && Objects.equals(this.channelMasks, that.channelMasks);
      }
   }

   @Override
   public final int hashCode() {
      // With format 2, count 10 and null masks this yields (2*31+10)*31 = 2232.
      int result = (this.format * 31 + this.maxChannelCount) * 31;
      ImmutableSet masks = this.channelMasks;
      int masksHash;
      if (masks == null) {
         masksHash = 0;
      } else {
         masksHash = masks.hashCode();
      }

      return result + masksHash;
   }

   @Override
   public final String toString() {
      return "AudioProfile[format=" + this.format + ", maxChannelCount=" + this.maxChannelCount + ", channelMasks=" + this.channelMasks + "]";
   }

   static {
      AudioProfile profile;
      // At SDK level 33 or higher the default lists masks for 1 to 10 channels; below that it
      // carries only the count 10.
      if (Util3.SDK_INT >= 33) {
         ListBuilder builder = new ListBuilder(4);

         for(int channelCount = 1; channelCount <= 10; ++channelCount) {
            builder.add(Util3.channelConfigForCount(channelCount));
         }

         profile = new AudioProfile(2, builder.build());
      } else {
         profile = new AudioProfile(2, 10);
      }

      DEFAULT = profile;
   }
}
