/*
 * Non-seekable seek map: any requested time yields one point at byte position 0, used for both
 * entries of the returned pair, and the duration is a fixed negative constant.
 */
package com.quavadex.launcher;

public final class UnseekableSeekMap implements SeekMap {
   public boolean isSeekable() {
      return false;
   }

   public ItemPair getSeekPoints(long timeUs) {
      SeekPoint point = new SeekPoint(timeUs, 0L);
      return new ItemPair(point, point);
   }

   public long getDurationUs() {
      return -9223372036854775807L;
   }
}
