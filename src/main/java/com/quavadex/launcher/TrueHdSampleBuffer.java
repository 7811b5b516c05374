/*
 * Collects TrueHD samples into groups of up to 16 before reporting them as one sample to the
 * output. detectSyncHeader must see a matching header first; until then append ignores samples.
 * Each group keeps the first sample's time and flags, the summed sizes and the last offset. The
 * group is reported when the sixteenth sample arrives or when flush is called.
 */
package com.quavadex.launcher;

import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.TrackOutput;

import java.io.IOException;

public final class TrueHdSampleBuffer {
    public int accumulatedSize;
    public final byte[] header = new byte[10];
    public boolean headerFound;
    public int sampleCount;
    public int sampleOffset;
    public int sampleSize;
    public long timeUs;

    /**
     * Reports the pending group, if any, and starts a new one; with no pending samples it does
     * nothing.
     */
    public final void flush(TrackSink output, TrackOutput.CryptoData encryptionData) {
        if (this.sampleCount > 0) {
            output.sampleMetadata(this.timeUs, this.sampleSize, this.accumulatedSize, this.sampleOffset, encryptionData);
            this.sampleCount = 0;
        }
    }

    /**
     * Samples must be contiguous: the stored offset may not exceed this sample's size plus offset,
     * or checkArgument fails.
     */
    public final void append(TrackSink output, long time, int flags, int size, int offset, TrackOutput.CryptoData encryptionData) {
        Assertions.checkArgument("TrueHD chunk samples must be contiguous in the sample queue.", this.sampleOffset <= size + offset);
        if (this.headerFound) {
            int previousCount = this.sampleCount;
            this.sampleCount = previousCount + 1;
            // The first sample of a group sets its time and the value reported as the group's
            // flags; later samples only add size and move the offset.
            if (previousCount == 0) {
                this.timeUs = time;
                this.sampleSize = flags;
                this.accumulatedSize = 0;
            }
            // For example, sixteen 100-byte samples give accumulatedSize 1600, and the group is
            // flushed on the sixteenth call.
            this.accumulatedSize += size;
            this.sampleOffset = offset;
            // Emit accumulated samples once sixteen have been collected
            if (this.sampleCount >= 16) {
                flush(output, encryptionData);
            }
        }
    }

    /**
     * Peeks 10 bytes without consuming them, resetting the peek position so the extractor still
     * reads from the same point; once the header is found, later calls do nothing.
     */
    public final void detectSyncHeader(ExtractorInput input) throws IOException {
        int syncframeSamples;
        if (!this.headerFound) {
            byte[] bytes = this.header;
            input.peekFully(bytes, 0, 10);
            input.resetPeekPosition();
            // Four fixed bytes at offsets 4 to 7 must match (the low bit of byte 7 is ignored).
            // Bits 4 to 6 of byte 8 or 9, chosen by byte 7, then shift 40 left; a field value of 2
            // gives 160.
            if (bytes[4] == -8 && bytes[5] == 114 && bytes[6] == 111 && (bytes[7] & 254) == 186) {
                syncframeSamples = 40 << ((bytes[(bytes[7] & 255) == 187 ? 9 : 8] >> 4) & 7);
            } else {
                syncframeSamples = 0;
            }
            if (syncframeSamples != 0) {
                this.headerFound = true;
            }
        }
    }
}
