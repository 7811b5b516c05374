/*
 * Audio processor that turns 24-bit or 32-bit integer PCM, in little- or big-endian byte order,
 * into 32-bit float samples. onConfigure accepts those four encodings or encoding 4 and reports
 * the output format. queueInput then moves each sample's bytes into the top bits of an int and
 * writes a scaled float into a freshly replaced output buffer.
 */
package com.quavadex.launcher;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class PcmFloatEncoder extends AudioProcessorBase {
   public static final int nanBits = Float.floatToIntBits(Float.NaN);

   // Scales a signed 32-bit sample by 1 / 2^31 and writes it as a float, writing 0 instead of NaN.
   public static void putScaledFloat(int sample, ByteBuffer output) {
      // Example: -2^31 maps to exactly -1.0, and 2^30 maps to 0.5.
      int floatBits = Float.floatToIntBits((float)(sample * 4.656612875245797E-10D));
      output.putInt(floatBits == nanBits ? Float.floatToIntBits(0.0F) : floatBits);
   }

   public void queueInput(ByteBuffer input) {
      int position = input.position();
      int limit = input.limit();
      // Every byte from position to limit is read with absolute gets, so size must be a whole
      // number of samples, or the last get passes limit and throws IndexOutOfBoundsException;
      // afterwards input is marked fully consumed and output is flipped for reading.
      int size = limit - position;
      int encoding = this.inputFormat.encoding;
      ByteBuffer output;
      if(encoding != 21) {
         if(encoding != 22) {
            if(encoding != 1342177280) {
               if(encoding != 1610612736) {
                  // Any encoding other than the four integer ones ends here without producing
                  // output.
                  Unreachable.fail();
                  return;
               }

               // 32-bit big endian
               output = this.replaceOutputBuffer(size);

               // The first byte of each group is the most significant, and a 4-byte sample keeps
               // its size as a 4-byte float.
               for(; position < limit; position += 4) {
                  putScaledFloat(input.get(position + 3) & 255 | (input.get(position + 2) & 255) << 8 | (input.get(position + 1) & 255) << 16 | (input.get(position) & 255) << 24, output);
               }
            } else {
               // 24-bit big endian
               output = this.replaceOutputBuffer(size / 3 * 4);

               for(; position < limit; position += 3) {
                  // The three bytes fill bits 8 to 31 and leave the low byte zero, so the sign
                  // carries over and the shared 2^31 scale applies; bytes 0x40 0x00 0x00 become
                  // 0x40000000, giving 0.5.
                  putScaledFloat((input.get(position + 2) & 255) << 8 | (input.get(position + 1) & 255) << 16 | (input.get(position) & 255) << 24, output);
               }
            }
         } else {
            // 32-bit little endian
            output = this.replaceOutputBuffer(size);

            for(; position < limit; position += 4) {
               putScaledFloat(input.get(position) & 255 | (input.get(position + 1) & 255) << 8 | (input.get(position + 2) & 255) << 16 | (input.get(position + 3) & 255) << 24, output);
            }
         }
      } else {
         // 24-bit little endian
         output = this.replaceOutputBuffer(size / 3 * 4);

         for(; position < limit; position += 3) {
            // The same packing as big endian, except that the last byte of each group is the most
            // significant.
            putScaledFloat((input.get(position) & 255) << 8 | (input.get(position + 1) & 255) << 16 | (input.get(position + 2) & 255) << 24, output);
         }
      }

      ((Buffer)input).position(input.limit());
      ((Buffer)output).flip();
   }

   public InputFormat onConfigure(InputFormat format) throws UnsupportedFormatException {
      int encoding = format.encoding;
      // Anything other than the four integer encodings or encoding 4 is refused with
      // UnsupportedFormatException.
      if(encoding != 21 && encoding != 1342177280 && encoding != 22 && encoding != 1610612736 && encoding != 4) {
         throw new UnsupportedFormatException(format);
      } else {
         // Accepted integer input keeps its sample rate and channel count and gets encoding 4, the
         // float form that queueInput writes; input already at encoding 4 gets
         // InputFormat.NOT_SET.
         return encoding != 4 ? new InputFormat(format.sampleRate, format.channelCount, 4) : InputFormat.NOT_SET;
      }
   }
}
