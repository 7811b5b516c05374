/*
 * Extracts audio by handing raw input chunks of up to 16384 bytes to AudioFrameReader, which does
 * the frame parsing. init declares the reader's tracks and a seek map. read fills the shared
 * buffer, zeroes the reader's clock on the first read after construction or a seek, then passes
 * the bytes on. sniff skips any leading ID3 tags and then looks for four consecutive frames that
 * start with a known sync word. It gives up once the candidate start has moved 8192 bytes past the
 * tags.
 */
package com.quavadex.launcher;

import java.io.IOException;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.ExtractorInput;

public final class AudioFrameExtractor implements Extractor {
    /**
     * False after construction and after every seek; the first read then sets the reader's timeUs
     * to zero.
     */
    public boolean started;
    public final AudioFrameReader reader = new AudioFrameReader(0, 1, null);
    /**
     * Scratch buffer reused by every read; its data array holds 16384 bytes, matching the read
     * length.
     */
    public final PlaybackError buffer = new PlaybackError(16384);

    public AudioFrameExtractor() {
    }

    @Override
    public final void release() {
    }

    @Override
    public final void init(ExtractorOutput output) {
        TrackIdGenerator trackIds = new TrackIdGenerator(0, 1);
        this.reader.createTracks(output, trackIds);
        // Called after createTracks, because every track has already been declared by then.
        output.endTracks();
        output.setSeekMap(new SeekMapWrapper(-9223372036854775807L));
    }

    @Override
    public final void seek(long position, long timeUs) {
        // Clearing started makes the next read restart the reader's clock at zero.
        this.started = false;
        this.reader.reset();
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        PlaybackError scratch = this.buffer;
        int read = input.read(scratch.data, 0, 16384);
        if (read == -1) {
            // Passes the end-of-input result straight back to the caller.
            return -1;
        }
        // Position 0 and limit read expose only the bytes just filled, not leftovers from a longer
        // earlier read.
        scratch.setPosition(0);
        scratch.setLimit(read);
        if (!this.started) {
            this.reader.timeUs = 0L;
            this.started = true;
        }
        this.reader.consume(scratch);
        // Returning 0 asks the caller to keep calling read.
        return 0;
    }

    @Override
    public final boolean sniff(ExtractorInput extractorInput) throws IOException {
        PlaybackError scratch = new PlaybackError(10);
        DefaultExtractorInput input = (DefaultExtractorInput) extractorInput;
        // Offset just past every ID3 tag skipped so far; the frame scan starts here.
        int startPosition = 0;
        while (true) {
            input.peekFully(scratch.data, 0, 10, false);
            scratch.setPosition(0);
            // Skip leading ID3 tags ("ID3" = 0x494433).
            if (scratch.readUnsignedInt24() != 4801587) {
                // Rewinds the peek and moves it to the first byte after the tags, because the ID3
                // check already peeked 10 bytes there.
                input.resetPeekPosition();
                input.advancePeekPosition(startPosition, false);
                int validFrames = 0;
                // Candidate start of the first frame; it only moves forward one byte at a time
                // after a mismatch.
                int headerPosition = startPosition;
                while (true) {
                    // Assumes the 7-byte header that carries an extended size; reduced to 4 below
                    // when the short form is used.
                    int headerSize = 7;
                    input.peekFully(scratch.data, 0, 7, false);
                    scratch.setPosition(0);
                    int syncWord = scratch.readUnsignedShort();
                    // Sync word 0xAC40 or 0xAC41; the latter adds two bytes to the frame.
                    if (syncWord != 44096 && syncWord != 44097) {
                        input.resetPeekPosition();
                        // A mismatch restarts the search one byte later and clears the count, so
                        // the four frames found must follow one another.
                        headerPosition++;
                        // With tags ending at offset 10, candidates run up to offset 8201 before
                        // sniff returns false.
                        if (headerPosition - startPosition < 8192) {
                            input.advancePeekPosition(headerPosition, false);
                            validFrames = 0;
                            continue;
                        }
                    } else {
                        // The fourth matching sync word in a row accepts the input, without
                        // parsing that frame's length.
                        if (++validFrames >= 4) {
                            return true;
                        }
                        byte[] header = scratch.data;
                        int frameLength;
                        if (header.length < 7) {
                            frameLength = -1;
                        } else {
                            // Bytes 2 and 3 give a 16-bit big-endian size; the value 65535 means a
                            // 24-bit size follows in bytes 4 to 6. Example: bytes 0x01 0x00 give
                            // 256 with a 4-byte header, and sync word 0xAC41 adds 2, so
                            // frameLength is 262.
                            int frameSize = (header[2] & 0xff) << 8 | header[3] & 0xff;
                            if (frameSize == 65535) {
                                frameSize = (header[4] & 0xff) << 16 | (header[5] & 0xff) << 8 | header[6] & 0xff;
                            } else {
                                headerSize = 4;
                            }
                            if (syncWord == 44097) {
                                headerSize += 2;
                            }
                            frameLength = frameSize + headerSize;
                        }
                        if (frameLength != -1) {
                            // Subtracts 7 because those header bytes were already peeked, which
                            // lands the peek on the next frame's sync word.
                            input.advancePeekPosition(frameLength - 7, false);
                            continue;
                        }
                    }
                    // Reached once the 8192-byte search window is used up.
                    return false;
                }
            }
            // Skips the 3 bytes after the "ID3" marker so the synchsafe size can be read next.
            scratch.skipBytes(3);
            int tagSize = scratch.readSynchSafeInt();
            // Adds the 10-byte tag header plus its body; a tag of size 100 moves startPosition
            // from 0 to 110.
            startPosition += tagSize + 10;
            // The 10 header bytes were already peeked, so only the body is skipped to reach
            // whatever follows the tag.
            input.advancePeekPosition(tagSize, false);
        }
    }
}
