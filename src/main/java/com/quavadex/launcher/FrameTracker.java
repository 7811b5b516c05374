/*
 * Tracks per-frame state for a video stream and reports a finished frame's metadata to a
 * TrackSink. consumeHeaderByte sets isKeyframe from a header byte that may only arrive in a later
 * buffer, and writeSampleIfComplete then reports the frame with that flag.
 */
package com.quavadex.launcher;

public final class FrameTracker {
   public final TrackSink output;

   public long firstSampleTimeUs;

   public long lastTimeUs;

   public int lastNalType;

   public boolean hasSeenStartCode;

   public boolean waitingForHeader;

   public boolean isKeyframe;

   public int pendingSkipBytes;

   public FrameTracker(TrackSink output) {
      this.output = output;
   }

   /**
    * The wanted byte lies one past offset. pendingSkipBytes counts the bytes already passed in
    * earlier calls, so the index is shifted back by that count. A frame is a keyframe when the top
    * two bits are 0: 0x3F is, 0x40 is not.
    */
   public final void consumeHeaderByte(byte[] data, int offset, int limit) {
      if (this.waitingForHeader) {
         int i = offset + 1 - this.pendingSkipBytes;
         if (i < limit) {
            this.isKeyframe = ((data[i] & 0xC0) >> 6) == 0;
            this.waitingForHeader = false;
         } else {
            this.pendingSkipBytes = this.pendingSkipBytes + (limit - offset);
         }
      }
   }

   public final void writeSampleIfComplete(int sizeSoFar, long pesTimeUs, boolean picEndCode) {
      // The sample time must have been set
      CoreUtils.checkState(this.firstSampleTimeUs != -9223372036854775807L);
      // Emits only after type 182 with picEndCode and a seen start code. The size argument is
      // pesTimeUs minus lastTimeUs, narrowed to int. Type 179 leaves lastTimeUs unchanged.
      if (this.lastNalType == 182 && picEndCode && this.hasSeenStartCode) {
         int size = (int) (pesTimeUs - this.lastTimeUs);
         this.output.sampleMetadata(this.firstSampleTimeUs, this.isKeyframe ? 1 : 0, size, sizeSoFar, null);
      }

      if (this.lastNalType != 179) {
         this.lastTimeUs = pesTimeUs;
      }
   }
}
