/*
 * Decoder contract: implementations parse a byte range and push results to a Consumer, and the
 * default result method collects them into a CueListSubtitle.
 */
package com.quavadex.launcher;

import androidx.media3.common.util.Consumer;

public interface ByteDecoder {
   default DecodedSubtitle result(byte[] data, int offset, int length) {
      BufferBuilder builder = RatingHolder.builder();
      ActionAdapter consumer = new ActionAdapter(18, builder);
      parse(data, offset, length, TimestampState.UNSET, consumer);
      return new CueListSubtitle(builder.build());
   }

   void parse(byte[] data, int offset, int length, TimestampState options, Consumer output);

   /**
    * Does nothing by default, so decoders that keep no state between calls need not override it.
    */
   default void reset() {
   }
}
