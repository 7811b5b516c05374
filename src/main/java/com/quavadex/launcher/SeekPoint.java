/*
 * Immutable pair of a time in microseconds and a byte position, with value equality on both fields
 * and a shared point at zero.
 */
package com.quavadex.launcher;

public final class SeekPoint {
   public static final SeekPoint ZERO;
   public final long position;
   public final long timeUs;

   static {
      ZERO = new SeekPoint(0L, 0L);
   }

   /**
    * Takes time first and position second, the reverse of the order the fields are declared in.
    */
   public SeekPoint(long timeUs, long position) {
      this.timeUs = timeUs;
      this.position = position;
   }

   public boolean equals(Object other) {
      boolean result = false;
      boolean isEqual = true;
      if(this == other) {
         return true;
      } else {
         if(other != null && SeekPoint.class == other.getClass()) {
            SeekPoint point = (SeekPoint)other;
            if(this.timeUs == point.timeUs && this.position == point.position) {
               result = isEqual;
            } else {
               result = false;
            }
         }

         return result;
      }
   }

   public int hashCode() {
      // Each long is cut to its low 32 bits, so points that differ only above bit 31 hash alike;
      // timeUs 1 with position 2 hashes to 33.
      return (int)this.timeUs * 31 + (int)this.position;
   }

   /**
    * Example output: "[timeUs=1000, position=0]".
    */
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("[timeUs=");
      builder.append(this.timeUs);
      builder.append(", position=");
      builder.append(this.position);
      builder.append("]");
      return builder.toString();
   }
}
