/*
 * Immutable value describing one candidate media stream by client, priority, url, score, itag,
 * size, frame rate, extension, codecs and two flags. The constructor uses bits of a mask to
 * replace four of its arguments with defaults. equals, hashCode and toString each cover all
 * thirteen fields in the same order, so equal candidates hash alike and print alike.
 */
package com.quavadex.launcher;

public final class StreamCandidate {
   public final String client;
   public final String codecs;
   public final String ext;
   public final int fps;
   public final boolean hasN;
   public final int height;
   public final boolean isDefaultAudioTrack;
   public final boolean isHdr;
   public final String itag;
   public final int priority;
   public final double score;
   public final String url;
   public final int width;

   // Bits of defaultsMask select default values for width, isDefaultAudioTrack, codecs and isHdr.
   public StreamCandidate(String client, int priority, String url, double score, boolean hasN, String itag, int height, int fps, String ext, int width, boolean isDefaultAudioTrack, String codecs, boolean isHdr, int defaultsMask) {
      int widthValue;
      // Bit 512 forces width to 0, whatever width was passed.
      if((defaultsMask & 512) != 0) {
         widthValue = 0;
      } else {
         widthValue = width;
      }

      boolean defaultTrackValue;
      // Bit 1024 forces isDefaultAudioTrack to true.
      if((defaultsMask & 1024) != 0) {
         defaultTrackValue = true;
      } else {
         defaultTrackValue = isDefaultAudioTrack;
      }

      String codecsValue;
      // Bit 2048 forces codecs to null, the only field this class treats as nullable.
      if((defaultsMask & 2048) != 0) {
         codecsValue = null;
      } else {
         codecsValue = codecs;
      }

      boolean hdrValue;
      // Bit 4096 forces isHdr to false. Example: a mask of 2560 (512 plus 2048) zeroes width and
      // nulls codecs, but keeps the given audio-track and HDR flags; a mask of 0 keeps every
      // argument, and other bits are ignored.
      if((defaultsMask & 4096) != 0) {
         hdrValue = false;
      } else {
         hdrValue = isHdr;
      }

      this.client = client;
      this.priority = priority;
      this.url = url;
      this.score = score;
      this.hasN = hasN;
      this.itag = itag;
      this.height = height;
      this.fps = fps;
      this.ext = ext;
      this.width = widthValue;
      this.isDefaultAudioTrack = defaultTrackValue;
      this.codecs = codecsValue;
      this.isHdr = hdrValue;
   }

   public boolean equals(Object other) {
      if(this != other) {
         if(other instanceof StreamCandidate) {
            StreamCandidate candidate = (StreamCandidate)other;
            // client, url, itag and ext are dereferenced, so they must be non-null. score uses
            // Double.compare, so two NaN scores count as equal while 0.0 and -0.0 do not.
            if(!this.client.equals(candidate.client) || this.priority != candidate.priority || !this.url.equals(candidate.url) || Double.compare(this.score, candidate.score) != 0 || this.hasN != candidate.hasN || !this.itag.equals(candidate.itag) || this.height != candidate.height || this.fps != candidate.fps || !this.ext.equals(candidate.ext) || this.width != candidate.width || this.isDefaultAudioTrack != candidate.isDefaultAudioTrack || !ObjectUtils.areEqual(this.codecs, candidate.codecs) || this.isHdr != candidate.isHdr) {
               return false;
            }
         } else {
            return false;
         }
      }

      return true;
   }

   public int hashCode() {
      int hash = this.client.hashCode() * 31;
      hash = FilterModeKt.hashStringCombine(FilterModeKt.hashIntCombine(this.priority, hash, 31), 31, this.url);
      // Double.hashCode agrees with the Double.compare test in equals, so scores that compare
      // equal give the same hash.
      hash = FilterModeKt.hashStringCombine(FilterModeKt.hashBooleanCombine((Double.hashCode(this.score) + hash) * 31, 31, this.hasN), 31, this.itag);
      hash = FilterModeKt.hashIntCombine(this.height, hash, 31);
      hash = FilterModeKt.hashStringCombine(FilterModeKt.hashIntCombine(this.fps, hash, 31), 31, this.ext);
      hash = FilterModeKt.hashBooleanCombine(FilterModeKt.hashIntCombine(this.width, hash, 31), 31, this.isDefaultAudioTrack);
      String codecs = this.codecs;
      int codecsHash;
      // A null codecs adds 0, which matches its nullable handling in equals.
      if(codecs == null) {
         codecsHash = 0;
      } else {
         codecsHash = codecs.hashCode();
      }

      hash = (hash + codecsHash) * 31;
      return Boolean.hashCode(this.isHdr) + hash;
   }

   public String toString() {
      // Prints the url in full together with every other field, for example
      // "StreamCandidate(client=..., priority=1, ...)".
      StringBuilder builder = new StringBuilder("StreamCandidate(client=");
      builder.append(this.client);
      builder.append(", priority=");
      builder.append(this.priority);
      builder.append(", url=");
      builder.append(this.url);
      builder.append(", score=");
      builder.append(this.score);
      builder.append(", hasN=");
      builder.append(this.hasN);
      builder.append(", itag=");
      builder.append(this.itag);
      builder.append(", height=");
      builder.append(this.height);
      builder.append(", fps=");
      builder.append(this.fps);
      builder.append(", ext=");
      builder.append(this.ext);
      builder.append(", width=");
      builder.append(this.width);
      builder.append(", isDefaultAudioTrack=");
      builder.append(this.isDefaultAudioTrack);
      builder.append(", codecs=");
      builder.append(this.codecs);
      builder.append(", isHdr=");
      builder.append(this.isHdr);
      builder.append(")");
      return builder.toString();
   }
}
