package com.quavadex.launcher;

import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.PositionHolder;

import java.io.IOException;

/**
 * Extracts a whole file as one image sample (still images such as AVIF, HEIF or WebP): one image
 * track, no seeking, and the file's bytes read in 1024-byte pieces into a single key-frame sample.
 * The signature fields describe the file's leading magic value (-1 when unused).
 */
public final class ImageTrack {
    public final int fileSignature;
    public final int fileSignatureLength;
    public final String containerMimeType;
    public TrackSink trackOutput;
    /** 0 not initialized, 1 reading, 2 ended. */
    public int state;
    public int size;

    public ImageTrack(int fileSignature, int fileSignatureLength, String containerMimeType) {
        this.fileSignature = fileSignature;
        this.fileSignatureLength = fileSignatureLength;
        this.containerMimeType = containerMimeType;
    }

    public final void init(ExtractorOutput output) {
        // Track id 1024, type 4 (image).
        this.trackOutput = output.track(1024, 4);
        output.endTracks();
        output.setSeekMap(new SeekMapWrapper(-9223372036854775807L));
        FormatBuilder formatBuilder = new FormatBuilder();
        formatBuilder.containerMimeType = this.containerMimeType;
        this.trackOutput.setFormat(new TrackFormat(formatBuilder));
        this.state = 1;
    }

    /**
     * Reading restarts only from the start of the file; any other position ends the extraction.
     */
    public final void seek(long position, long timeUs) {
        if (position == 0) {
            this.state = 1;
        } else if (this.state == 1) {
            this.state = 2;
        }
        this.size = 0;
    }

    /**
     * Returns 0 while bytes remain, -1 once the sample is complete.
     */
    public final int read(ExtractorInput input, PositionHolder positionHolder) throws IOException {
        if (this.state != 1) {
            return -1;
        }
        int result = this.trackOutput.writeData(input, 1024, true);
        if (result == -1) {
            this.state = 2;
            // The whole file is one key-frame sample at time 0.
            this.trackOutput.sampleMetadata(0L, 1, this.size, 0, null);
            this.size = 0;
        } else {
            this.size += result;
        }
        return 0;
    }
}
