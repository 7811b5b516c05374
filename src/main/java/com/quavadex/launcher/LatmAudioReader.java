/*
 * Parses an LATM audio elementary stream made of sync-framed blocks. consume runs a four-state
 * machine: it finds the sync pattern, reads a 13-bit frame length, buffers the whole frame, then
 * parses the optional stream mux configuration and writes the payload as one sample with its
 * timestamp. createTracks must run before consume, and seek must set timeUs before the first frame
 * completes. A new format is sent to the output only when the parsed configuration differs from
 * the last one.
 */
package com.quavadex.launcher;

import androidx.media3.common.MimeTypes;
import java.util.Collections;

public final class LatmAudioReader implements ElementaryStreamReader {
   public TrackSink output;
   public String formatId;
   public TrackFormat format;
   public int state;
   public int bytesRead;
   public int sampleSize;
   public int secondHeaderByte;
   public boolean streamMuxRead;
   public int audioMuxVersionA;
   public int numSubframes;
   public int frameLengthType;
   public boolean otherDataPresent;
   public long otherDataLenBits;
   public int sampleRate;
   public long sampleDurationUs;
   public int channelCount;
   public String codecs;
   public final String language;
   public final int roleFlags;
   /**
    * Holds one whole frame. sampleBits reads the same backing array bit by bit, so both must be
    * reset together whenever the array grows.
    */
   public final PlaybackError sampleBuffer;
   public final BitBuffer sampleBits;
   public long timeUs;

   public LatmAudioReader(String language, int roleFlags) {
      super();
      this.language = language;
      this.roleFlags = roleFlags;
      this.sampleBuffer = new PlaybackError(1024);
      byte[] buffer = this.sampleBuffer.data;
      this.sampleBits = new BitBuffer(buffer, buffer.length);
      // This sentinel means no timestamp is known yet. A frame cannot be output until seek
      // replaces it.
      this.timeUs = -9223372036854775807L;
   }

   @Override
   public final void reset() {
      this.state = 0;
      this.timeUs = -9223372036854775807L;
      // Clearing streamMuxRead makes frames that reuse a configuration get dropped until a frame
      // carrying its own configuration arrives.
      this.streamMuxRead = false;
   }

   @Override
   public final void consume(PlaybackError data) throws ParserException {
      Assertions.checkNotNull(this.output);

      while(data.bytesLeft() > 0) {
         switch(this.state) {
         case 0:
            // first sync byte
            if(data.readUnsignedByte() == 86) {
               this.state = 1;
            }
            break;
         case 1:
            int secondByte = data.readUnsignedByte();
            // A second byte whose top three bits are all set completes the sync pattern, and its
            // low five bits become the high part of the frame length. A second byte of 86 keeps
            // state 1, because it may start a new pattern.
            if((secondByte & 224) == 224) {
               this.secondHeaderByte = secondByte;
               this.state = 2;
            } else if(secondByte != 86) {
               this.state = 0;
            }
            break;
         case 2:
            // Example: a second byte of 225 and a third byte of 32 give (1 << 8) | 32 = 288 bytes.
            this.sampleSize = (this.secondHeaderByte & ~224) << 8 | data.readUnsignedByte();
            // The buffer only grows, to exactly the frame length, and keeps that larger size for
            // later frames.
            if(this.sampleSize > this.sampleBuffer.data.length) {
               this.sampleBuffer.reset(this.sampleSize);
               byte[] buffer = this.sampleBuffer.data;
               this.sampleBits.reset(buffer, buffer.length);
            }

            this.bytesRead = 0;
            this.state = 3;
            break;
         case 3:
            // A frame may arrive across several consume calls. bytesRead carries the progress, and
            // the state stays 3 until the whole frame is buffered.
            int toRead = Math.min(data.bytesLeft(), this.sampleSize - this.bytesRead);
            data.readBytes(this.sampleBits.data, this.bytesRead, toRead);
            this.bytesRead += toRead;
            if(this.bytesRead != this.sampleSize) {
               break;
            }

            this.sampleBits.setPosition(0);
            if(!this.sampleBits.readBit()) {
               // stream mux configuration follows
               this.streamMuxRead = true;
               int muxVersion = this.sampleBits.readBits(1);
               this.audioMuxVersionA = muxVersion == 1 ? this.sampleBits.readBits(1) : 0;
               if(this.audioMuxVersionA != 0) {
                  throw ParserException.create(null, null);
               }

               if(muxVersion == 1) {
                  // Version 1 carries a value (2-bit byte count, plus one, in bytes) that is read
                  // and discarded here.
                  this.sampleBits.readBits((this.sampleBits.readBits(2) + 1) * 8);
               }

               if(!this.sampleBits.readBit()) {
                  throw ParserException.create(null, null);
               }

               this.numSubframes = this.sampleBits.readBits(6);
               int numProgram = this.sampleBits.readBits(4);
               int numLayer = this.sampleBits.readBits(3);
               if(numProgram != 0 || numLayer != 0) {
                  throw ParserException.create(null, null);
               }

               if(muxVersion == 0) {
                  int startPosition = this.sampleBits.getPosition();
                  int bitsLeftBefore = this.sampleBits.bitsLeft();
                  Label config = Preconditions.parseAudioConfig(this.sampleBits, true);
                  this.codecs = config.label;
                  this.sampleRate = config.index;
                  this.channelCount = config.count;
                  // The configuration's bit length is measured from the drop in bitsLeft; the
                  // reader then rewinds and copies exactly those bits as initialization data. For
                  // example, 19 bits fill (19 + 7) / 8 = 3 bytes, the last one only partly.
                  int configBits = bitsLeftBefore - this.sampleBits.bitsLeft();
                  this.sampleBits.setPosition(startPosition);
                  byte[] initData = new byte[(configBits + 7) / 8];
                  this.sampleBits.readBitsInto(initData, configBits);
                  FormatBuilder builder = new FormatBuilder();
                  builder.id = this.formatId;
                  builder.sampleMimeType = MimeTypes.normalizeMimeType("audio/mp4a-latm");
                  builder.codecs = this.codecs;
                  builder.channelCount = this.channelCount;
                  builder.sampleRate = this.sampleRate;
                  builder.initializationData = Collections.singletonList(initData);
                  builder.language = this.language;
                  builder.roleFlags = this.roleFlags;
                  TrackFormat newFormat = new TrackFormat(builder);
                  if(!newFormat.equals(this.format)) {
                     this.format = newFormat;
                     // The step per frame is 1024000000 divided by the sample rate; at 48000 Hz
                     // that is 21333 us after integer division.
                     this.sampleDurationUs = 1024000000L / newFormat.sampleRate;
                     this.output.setFormat(newFormat);
                  }
               } else {
                  // In version 1 the configuration length in bits comes first. After parsing,
                  // whatever is left of that length is skipped, so reading resumes right after the
                  // configuration.
                  int configLength = this.sampleBits.readBits((this.sampleBits.readBits(2) + 1) * 8);
                  int bitsLeftBefore = this.sampleBits.bitsLeft();
                  Label config = Preconditions.parseAudioConfig(this.sampleBits, true);
                  this.codecs = config.label;
                  this.sampleRate = config.index;
                  this.channelCount = config.count;
                  this.sampleBits.skipBits(configLength - (bitsLeftBefore - this.sampleBits.bitsLeft()));
               }

               this.frameLengthType = this.sampleBits.readBits(3);
               // The skip width depends on the frame length type. Type 2 has no case here and
               // reaches Unreachable.fail.
               switch(this.frameLengthType) {
               case 0:
                  this.sampleBits.skipBits(8);
                  break;
               case 1:
                  this.sampleBits.skipBits(9);
                  break;
               case 3:
               case 4:
               case 5:
                  this.sampleBits.skipBits(6);
                  break;
               case 6:
               case 7:
                  this.sampleBits.skipBits(1);
                  break;
               default:
                  Unreachable.fail();
                  return;
               }

               this.otherDataPresent = this.sampleBits.readBit();
               this.otherDataLenBits = 0L;
               // Version 1 gives the other-data length as a sized field. Version 0 builds it from
               // 8-bit chunks for as long as each escape bit is set, so chunks 1 then 4 give (1 <<
               // 8) + 4 = 260 bits.
               if(this.otherDataPresent) {
                  if(muxVersion == 1) {
                     this.otherDataLenBits = this.sampleBits.readBits((this.sampleBits.readBits(2) + 1) * 8);
                  } else {
                     boolean more;
                     do {
                        more = this.sampleBits.readBit();
                        this.otherDataLenBits = (this.otherDataLenBits << 8) + this.sampleBits.readBits(8);
                     } while(more);
                  }
               }

               // optional checksum byte
               if(this.sampleBits.readBit()) {
                  this.sampleBits.skipBits(8);
               }
            } else if(!this.streamMuxRead) {
               this.state = 0;
               break;
            }

            // Whether a frame carried a configuration or reused one, it is output only when mux
            // version A is 0, the subframe count is 0 and the frame length type is 0. Anything
            // else throws.
            if(this.audioMuxVersionA != 0) {
               throw ParserException.create(null, null);
            }

            if(this.numSubframes != 0) {
               throw ParserException.create(null, null);
            }

            if(this.frameLengthType != 0) {
               throw ParserException.create(null, null);
            }

            // payload length is a run of bytes ending with a byte below 255
            int payloadLength = 0;
            int lengthByte;
            // Example: length bytes 255, 255 and 10 give 255 + 255 + 10 = 520 bytes.
            do {
               lengthByte = this.sampleBits.readBits(8);
               payloadLength += lengthByte;
            } while(lengthByte == 255);

            int position = this.sampleBits.getPosition();
            // If the payload starts on a byte boundary, the sample buffer is pointed at it in
            // place. Otherwise its bits are shifted to the start of the shared array, so
            // writeSampleData can read whole bytes from position 0.
            if((position & 7) == 0) {
               this.sampleBuffer.setPosition(position >> 3);
            } else {
               this.sampleBits.readBitsInto(this.sampleBuffer.data, payloadLength * 8);
               this.sampleBuffer.setPosition(0);
            }

            this.output.writeSampleData(this.sampleBuffer, payloadLength, 0);
            // Fails if no seek has supplied a timestamp since construction or the last reset.
            Assertions.checkState(this.timeUs != -9223372036854775807L);
            this.output.sampleMetadata(this.timeUs, 1, payloadLength, 0, null);
            this.timeUs += this.sampleDurationUs;
            if(this.otherDataPresent) {
               // Other data follows the payload and is skipped only after the sample is written.
               // Returning to state 0 then discards the rest of the frame.
               this.sampleBits.skipBits((int)this.otherDataLenBits);
            }

            this.state = 0;
            break;
         default:
            Unreachable.fail();
            return;
         }
      }

   }

   @Override
   public final void createTracks(ExtractorOutput host, TrackIdGenerator idGenerator) {
      // A new id is generated before trackId and formatId are read. The track id and type 1 select
      // the output track, and formatId is kept for the format built later.
      idGenerator.generateNewId();
      idGenerator.checkInitialized();
      this.output = host.track(idGenerator.trackId, 1);
      idGenerator.checkInitialized();
      this.formatId = idGenerator.formatId;
   }

   @Override
   public final void onDiscontinuity(boolean isEndOfInput) {
   }

   @Override
   public final void seek(int flags, long timeUs) {
      // Only the timestamp changes. The parse state and streamMuxRead are left as they are.
      this.timeUs = timeUs;
   }
}
