/*
 * Decodes a 32-bit MPEG audio frame header word into sample rate, bitrate, samples per frame,
 * channel count and frame size in bytes. parseHeader checks every bit field first and returns
 * false on a bad sync pattern or reserved value. Only after all checks pass does it overwrite the
 * fields, so a false result leaves them as they were.
 */
package com.quavadex.launcher;

import java.io.Serializable;

public final class FrameHeader {
    public int layer;
    public int frameSize;
    public int sampleRate;
    public int channels;
    public int bitrate;
    public int samplesPerFrame;
    public Serializable emphasis;

    public FrameHeader() {
    }

    public final boolean parseHeader(int header) {
        // -2097152 is 0xFFE00000: the top 11 bits must all be set.
        if ((header & -2097152) != -2097152) {
            return false;
        }
        int versionIndex = (header >>> 19) & 3;
        // Version index 1, layer index 0, bitrate indices 0 and 15 and sample-rate index 3 are all
        // rejected.
        if (versionIndex == 1) {
            return false;
        }
        int layerIndex = (header >>> 17) & 3;
        if (layerIndex == 0) {
            return false;
        }
        int bitrateIndex = (header >>> 12) & 0xF;
        if (bitrateIndex == 0 || bitrateIndex == 0xF) {
            return false;
        }
        int sampleRateIndex = (header >>> 10) & 3;
        if (sampleRateIndex == 3) {
            return false;
        }
        // layer receives the two version bits, so it holds 0, 2 or 3.
        this.layer = versionIndex;
        this.emphasis = MathUtils.layerTypes[3 - layerIndex];
        int rate = MathUtils.sampleRates[sampleRateIndex];
        this.sampleRate = rate;
        // For example a table rate of 44100 becomes 22050 for version index 2 and 11025 for
        // version index 0; version index 3 keeps it.
        if (versionIndex == 2) {
            this.sampleRate = rate / 2;
        } else if (versionIndex == 0) {
            this.sampleRate = rate / 4;
        }
        int padding = (header >>> 9) & 1;
        int spf;
        if (layerIndex == 1) {
            spf = (versionIndex != 3) ? 576 : 1152;
        } else if (layerIndex == 2) {
            spf = 1152;
        } else if (layerIndex == 3) {
            spf = 384;
        } else {
            throw new IllegalArgumentException();
        }
        this.samplesPerFrame = spf;
        if (layerIndex == 3) {
            int br = (versionIndex == 3) ? MathUtils.bitratesV1L1[bitrateIndex - 1] : MathUtils.bitratesV2L1[bitrateIndex - 1];
            this.bitrate = br;
            // Layer index 3 frames are counted in 4-byte units: a table bitrate of 32000 at rate
            // 32000 with padding 1 gives ((32000*12)/32000 + 1)*4 = 52.
            this.frameSize = ((br * 12) / this.sampleRate + padding) * 4;
        } else {
            int spfHalf = (layerIndex == 1) ? 72 : 144;
            if (versionIndex == 3) {
                int br = (layerIndex == 2) ? MathUtils.bitratesV1L2[bitrateIndex - 1] : MathUtils.bitratesV1L3[bitrateIndex - 1];
                this.bitrate = br;
                // For example a table bitrate of 128000 at rate 44100 with padding 1 gives
                // 128000*144/44100 + 1 = 417 + 1 = 418.
                this.frameSize = br * 144 / this.sampleRate + padding;
            } else {
                this.bitrate = MathUtils.bitratesV2[bitrateIndex - 1];
                // Outside version 3, layer index 1 uses a factor of 72 and layer index 2 uses 144.
                this.frameSize = spfHalf * this.bitrate / this.sampleRate + padding;
            }
        }
        int channelMode = (header >> 6) & 3;
        // Channel mode 3 means one channel; modes 0 to 2 all count as two.
        this.channels = channelMode == 3 ? 1 : 2;
        return true;
    }
}
