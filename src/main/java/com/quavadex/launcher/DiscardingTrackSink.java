package com.quavadex.launcher;

import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.TrackOutput;

import java.io.EOFException;
import java.io.IOException;

/**
 * A track sink that takes a track's format and samples and throws them away, skipping over the
 * sample bytes in the input.
 */
public final class DiscardingTrackSink implements TrackSink {
    @Override
    public void setFormat(TrackFormat format) {
    }

    @Override
    public int writeData(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException {
        int skipped = input.skip(length);
        if (skipped == -1) {
            if (allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }
        return skipped;
    }

    @Override
    public void writeSampleData(PlaybackError data, int length, int sampleDataPart) {
        data.skipBytes(length);
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, TrackOutput.CryptoData cryptoData) {
    }
}
