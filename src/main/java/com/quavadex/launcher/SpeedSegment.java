/*
 * A Parcelable value describing a time range and its speed divisor. The constructor rejects ranges
 * whose start is not before the end, and equality and hashing use all three fields. writeToParcel
 * writes start, end, then divisor, so CREATOR must read them in that order, which differs from the
 * constructor's divisor-first order.
 */
package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Locale;

public final class SpeedSegment implements Parcelable {
   public static final Creator<SpeedSegment> CREATOR = new ParcelCreator3(5);
   public final long endTimeMs;
   public final int speedDivisor;
   public final long startTimeMs;

   public SpeedSegment(int speedDivisor, long startTimeMs, long endTimeMs) {
      CoreUtils.checkArgument(startTimeMs < endTimeMs);
      this.startTimeMs = startTimeMs;
      this.endTimeMs = endTimeMs;
      this.speedDivisor = speedDivisor;
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      // Exact class comparison, so only another SpeedSegment can be equal.
      if (SpeedSegment.class != obj.getClass()) return false;

      SpeedSegment other = (SpeedSegment) obj;

      return startTimeMs == other.startTimeMs &&
              endTimeMs == other.endTimeMs &&
              speedDivisor == other.speedDivisor;
   }

   @Override
   public final int hashCode() {
      return Arrays.hashCode(new Object[]{
              Long.valueOf(startTimeMs),
              Long.valueOf(endTimeMs),
              Integer.valueOf(speedDivisor)
      });
   }

   @Override
   public final String toString() {
      int apiVer = BuildVersion.SDK_INT;
      Locale locale = Locale.US;
      return "Segment: startTimeMs=" + startTimeMs
              + ", endTimeMs=" + endTimeMs + ", speedDivisor="
              + speedDivisor;
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {
      out.writeLong(startTimeMs);
      out.writeLong(endTimeMs);
      out.writeInt(speedDivisor);
   }
}
