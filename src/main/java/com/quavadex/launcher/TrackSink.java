package com.quavadex.launcher;

import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.TrackOutput;

import java.io.IOException;

/**
 * Receives one track's format, sample bytes and sample metadata from an extractor. Sample bytes
 * arrive first; sampleMetadata then closes a sample of size bytes that ended offset bytes before
 * the last byte written.
 */
public interface TrackSink {
    void setFormat(TrackFormat format);

    /**
     * Copies up to length bytes from input; returns how many, or -1 at the end of input when
     * allowEndOfInput is set.
     */
    int writeData(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException;

    /**
     * Copies length bytes from data's current position.
     */
    void writeSampleData(PlaybackError data, int length, int sampleDataPart);

    /**
     * flags: 1 key frame, 4 end of stream, 1073741824 encrypted (then cryptoData is needed).
     */
    void sampleMetadata(long timeUs, int flags, int size, int offset, TrackOutput.CryptoData cryptoData);
}
