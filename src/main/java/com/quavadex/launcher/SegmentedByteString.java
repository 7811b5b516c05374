/*
 * Holds a byte string spread over several arrays. segmentEnds has two halves of segments.length
 * entries each: the first half holds the cumulative logical end of each segment, the second the
 * start position inside that segment's array. Indexed reads find a segment with
 * CoreUtils.segmentIndex and translate the logical index into an array position. Text conversions
 * copy all bytes into a contiguous Base64Source through copyBytes. The superclass receives the
 * empty instance's data.
 */
package com.quavadex.launcher;

public final class SegmentedByteString extends Base64Source {
   /**
    * Example layout: segments A and B with segmentEnds [3, 7, 2, 0] mean logical bytes 0..2 are
    * A[2..4] and bytes 3..6 are B[0..3].
    */
   public final transient byte[][] segments;
   public final transient int[] segmentEnds;

   public SegmentedByteString(byte[][] segments, int[] segmentEnds) {
      super(Base64Source.EMPTY.data);
      this.segments = segments;
      this.segmentEnds = segmentEnds;
   }

   @Override
   public final String utf8() {
      return new Base64Source(copyBytes()).utf8();
   }

   @Override
   public final int size() {
      // The last cumulative end; at least one segment is required, otherwise index -1 is read.
      return this.segmentEnds[this.segments.length - 1];
   }

   @Override
   public final String hex() {
      byte[] bytes = copyBytes();
      char[] buffer = new char[bytes.length * 2];
      int i = 0;

      for(byte b : bytes) {
         // The mask after the shift keeps only the nibble, so the byte -1 becomes "ff".
         buffer[i++] = CoreUtils.HEX_DIGITS[b >> 4 & 15];
         buffer[i++] = CoreUtils.HEX_DIGITS[b & 15];
      }

      return new String(buffer);
   }

   @Override
   public final byte[] toByteArray() {
      return copyBytes();
   }

   @Override
   public final byte byteAt(int index) {
      Preconditions.checkOffset(this.segmentEnds[this.segments.length - 1], index, 1L);
      int segment = CoreUtils.segmentIndex(this, index);
      // Example with the layout above: index 5 falls in segment 1, which starts at logical 3 and
      // at array position 0, so B[2] is read.
      int segmentOffset = segment == 0 ? 0 : this.segmentEnds[segment - 1];
      int mapOffset = this.segmentEnds[this.segments.length + segment];
      byte[] segmentData = this.segments[segment];
      return segmentData[index - segmentOffset + mapOffset];
   }

   @Override
   public final boolean equals(Object o) {
      if (o != this) {
         if (o instanceof Base64Source) {
            Base64Source that = (Base64Source)o;
            // Accepts any Base64Source, segmented or not, that has the same length and matching
            // content.
            return that.size() == size() && startsWithPrefix(that, size());
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   @Override
   public final boolean rangeEquals(int offset, int otherOffset, int byteCount, byte[] other) {
      if (offset >= 0
         && offset <= size() - byteCount
         && otherOffset >= 0
         && otherOffset <= other.length - byteCount) {
         int currentOffset = offset;
         int limit = byteCount + offset;

         // segmentSize holds the segment's logical start and segmentOffset its length. Each pass
         // compares up to the end of the segment or of the range, whichever comes first.
         for(int s = CoreUtils.segmentIndex(this, offset); currentOffset < limit; ++s) {
            int segmentSize = s == 0 ? 0 : this.segmentEnds[s - 1];
            int segmentOffset = this.segmentEnds[s] - segmentSize;
            int dataOffset = this.segmentEnds[this.segments.length + s];
            byte[] data = this.segments[s];
            int pos = currentOffset - segmentSize + dataOffset;
            int len = Math.min(limit, segmentSize + segmentOffset) - currentOffset;
            for(int j = 0; j < len; ++j) {
               if (data[j + pos] != other[j + otherOffset]) {
                  return false;
               }
            }

            otherOffset += len;
            currentOffset += len;
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public final boolean startsWithPrefix(Base64Source prefix, int offset) {
      if (size() - offset < 0) {
         return false;
      } else {
         int currentOffset = 0;
         int i = 0;

         for(int s = CoreUtils.segmentIndex(this, 0); currentOffset < offset; ++s) {
            int segmentSize = s == 0 ? 0 : this.segmentEnds[s - 1];
            int segmentOffset = this.segmentEnds[s] - segmentSize;
            int dataOffset = this.segmentEnds[this.segments.length + s];
            int pos = currentOffset - segmentSize + dataOffset;
            int len = Math.min(offset, segmentSize + segmentOffset) - currentOffset;
            if (!prefix.rangeEquals(i, pos, len, this.segments[s])) {
               return false;
            }

            i += len;
            currentOffset += len;
         }

         return true;
      }
   }

   @Override
   public final Base64Source toAsciiLowercase() {
      return new Base64Source(copyBytes()).toAsciiLowercase();
   }

   @Override
   public final int hashCode() {
      // 0 means not yet computed. The value starts at 1 and becomes 31 * h + b for every byte in
      // order, so content that hashes to 0 is recomputed on each call.
      int result = hash;
      if (result != 0) {
         return result;
      } else {
         result = 1;

         int start = 0;

         for(int s = 0; s < this.segments.length; ++s) {
            int offset = this.segmentEnds[this.segments.length + s];
            int end = this.segmentEnds[s];
            byte[] data = this.segments[s];
            int size = end - start;
            int i = offset;

            for(int limit = offset + size; i < limit; ++i) {
               result = result * 31 + data[i];
            }

            start = end;
         }

         hash = result;
         return result;
      }
   }

   @Override
   public final byte[] copyBytes() {
      byte[] result = new byte[size()];
      int resultPos = 0;

      int start = 0;

      for(int s = 0; s < this.segments.length; ++s) {
         int offset = this.segmentEnds[this.segments.length + s];
         int end = this.segmentEnds[s];
         byte[] data = this.segments[s];
         int size = end - start;
         // The length argument works out to size, the segment's byte count.
         System.arraycopy(data, offset, result, resultPos, offset + size - offset);
         resultPos += size;
         start = end;
      }

      return result;
   }

   @Override
   public final void writeTo(Buffer2 buffer, int byteCount) {
      int pos = 0;

      for(int s = CoreUtils.segmentIndex(this, 0); pos < byteCount; ++s) {
         int segmentSize = s == 0 ? 0 : this.segmentEnds[s - 1];
         int segmentOffset = this.segmentEnds[s] - segmentSize;
         int dataOffset = this.segmentEnds[this.segments.length + s];
         int len = Math.min(byteCount, segmentOffset + segmentSize) - pos;
         int pos2 = pos - segmentSize + dataOffset;
         // With a null head the piece becomes a one-element ring linked to itself; otherwise it is
         // pushed after the tail, which is head.prev.
         Segment segment = new Segment(this.segments[s], pos2, pos2 + len, true);
         Segment head = buffer.head;
         if (head == null) {
            segment.prev = segment;
            segment.next = segment;
            buffer.head = segment;
         } else {
            Segment tail = head.prev;
            tail.getClass();
            tail.push(segment);
         }

         pos += len;
      }

      // buffer.size grows once by the requested count, after all pieces are linked.
      buffer.size += byteCount;
   }

   @Override
   public final String toString() {
      return new Base64Source(copyBytes()).toString();
   }
}
