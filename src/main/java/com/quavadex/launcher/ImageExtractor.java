/*
 * Extractor for single-image files that recognises AVIF, HEIF or WebP by peeking at header bytes
 * and hands parsing to an ImageTrack set up for that MIME type. init, seek and read forward to the
 * same delegate whatever the type. Only the constructor and sniff depend on it.
 */
package com.quavadex.launcher;

import java.io.IOException;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.ExtractorInput;

public final class ImageExtractor implements Extractor {
	/**
	 * 1 selects HEIF, 2 selects WebP, and 0 or any other value selects AVIF, both for the
	 * delegate's MIME type and for which header sniff checks.
	 */
	public final int type;

    /**
     * Four-byte scratch array that sniff refills before each comparison, so one instance serves
     * every check.
     */
    public final PlaybackError buffer;
    /**
     * Receives every init, seek and read call unchanged.
     */
    public final ImageTrack delegate;

    public ImageExtractor(int type) {
    	this.type = type;
        switch (type) {
        case 1:
        	 this.buffer = new PlaybackError(4);
             this.delegate = new ImageTrack(-1, -1, "image/heif");
        	break;
        case 2:
        	 this.buffer = new PlaybackError(4);
             this.delegate = new ImageTrack(-1, -1, "image/webp");
        	break;
        default:
        	 this.buffer = new PlaybackError(4);
             this.delegate = new ImageTrack(-1, -1, "image/avif");
        	break;
        }
    }

    @Override
    public final void release() {
        switch (type) {
        case 0:
        	break;
        case 1:
        	break;
        default:
        	break;
        }
    }

    @Override
    public final void init(ExtractorOutput output) {
        switch (type) {
        case 0:
        	this.delegate.init(output);
        	break;
        case 1:
        	this.delegate.init(output);
        	break;
        default:
        	this.delegate.init(output);
        	break;
        }
    }

    @Override
    public final void seek(long position, long timeUs) {
        switch (type) {
        case 0:
        	this.delegate.seek(position, timeUs);
        	break;
        case 1:
        	this.delegate.seek(position, timeUs);
        	break;
        default:
        	this.delegate.seek(position, timeUs);
        	break;
        }
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder positionHolder) throws IOException {
        switch (type) {
        case 0:
        	return this.delegate.read(input, positionHolder);
        case 1:
        	return this.delegate.read(input, positionHolder);
        default:
        	return this.delegate.read(input, positionHolder);
        }
    }

    @Override
    public final boolean sniff(ExtractorInput input) throws IOException {
        switch (type) {
        case 0: {
        	// "ftyp" box with the "avif" brand
        	DefaultExtractorInput peekInput = (DefaultExtractorInput)input;
            // Skips the 4-byte box size field so that the next peek lands on the box type.
            peekInput.advancePeekPosition(4, false);
            this.buffer.reset(4);
            // allowEndOfInput is false, so an input shorter than the bytes peeked raises an
            // EOFException instead of returning false.
            peekInput.peekFully(this.buffer.data, 0, 4, false);
            if (this.buffer.readUnsignedInt() == 1718909296L) {
                this.buffer.reset(4);
                peekInput.peekFully(this.buffer.data, 0, 4, false);
                // The brand is taken from the 4 bytes right after the box type.
                if (this.buffer.readUnsignedInt() == 1635150182L) {
                    return true;
                }
            }

            return false;
        }
        case 1: {
        	// "ftyp" box with the "heic" brand
        	DefaultExtractorInput peekInput = (DefaultExtractorInput)input;
            peekInput.advancePeekPosition(4, false);
            this.buffer.reset(4);
            peekInput.peekFully(this.buffer.data, 0, 4, false);
            if (this.buffer.readUnsignedInt() == 1718909296L) {
                this.buffer.reset(4);
                peekInput.peekFully(this.buffer.data, 0, 4, false);
                if (this.buffer.readUnsignedInt() == 1751476579L) {
                    return true;
                }
            }

            return false;
        }
        default: {
        	// "RIFF" header followed by the "WEBP" form type
        	this.buffer.reset(4);
        	DefaultExtractorInput peekInput = (DefaultExtractorInput)input;
            peekInput.peekFully(this.buffer.data, 0, 4, false);
            if (this.buffer.readUnsignedInt() == 1380533830L) {
                peekInput.advancePeekPosition(4, false);
                this.buffer.reset(4);
                peekInput.peekFully(this.buffer.data, 0, 4, false);
                if (this.buffer.readUnsignedInt() == 1464156752L) {
                    return true;
                }
            }

            return false;
        }
        }
    }

    private final void flush() {
    }

    private final void close() {
    }

    private final void reset() {
    }
}
