package com.quavadex.launcher;

import androidx.media3.extractor.ExtractorInput;

import java.io.EOFException;
import java.io.IOException;

/**
 * The header of one ogg page: its type flags, granule position, segment table (laces) and the
 * sizes of header and body. Each page starts with the capture pattern "OggS".
 */
public final class PageHeader {
    /** "OggS" as a big-endian int. */
    public static final int CAPTURE_PATTERN = 0x4f676753;
    public static final int EMPTY_PAGE_HEADER_SIZE = 27;

    public int type;
    public long granulePosition;
    public long streamSerialNumber;
    public long pageSequenceNumber;
    public int pageSegmentCount;
    public int headerSize;
    public int bodySize;
    public final int[] laces = new int[255];
    private final byte[] scratch = new byte[255];

    public void reset() {
        type = 0;
        granulePosition = 0;
        streamSerialNumber = 0;
        pageSequenceNumber = 0;
        pageSegmentCount = 0;
        headerSize = 0;
        bodySize = 0;
    }

    /**
     * Skips to the next capture pattern, before limit when limit is not -1. Returns false, with the
     * input moved to limit or its end, when there is none.
     */
    public boolean skipToNextPage(ExtractorInput input, long limit) throws IOException {
        while ((limit == -1 || input.getPosition() + 4 < limit) && peekFully(input, 4, true)) {
            if (readInt(0) == CAPTURE_PATTERN) {
                input.resetPeekPosition();
                return true;
            }
            input.resetPeekPosition();
            input.skipFully(1);
        }
        while ((limit == -1 || input.getPosition() < limit) && input.skip(1) != -1) {
        }
        return false;
    }

    /**
     * Peeks the page header at the input's position. Returns false when it is missing or broken;
     * with quiet false, a truncated or unsupported header throws instead.
     */
    public boolean populate(ExtractorInput input, boolean quiet) throws IOException {
        reset();
        if (!peekFully(input, EMPTY_PAGE_HEADER_SIZE, quiet) || readInt(0) != CAPTURE_PATTERN) {
            return false;
        }
        int revision = scratch[4] & 0xFF;
        if (revision != 0) {
            if (quiet) {
                return false;
            }
            throw new IOException("unsupported bit stream revision");
        }
        type = scratch[5] & 0xFF;
        granulePosition = readLittleEndian(6, 8);
        streamSerialNumber = readLittleEndian(14, 4);
        pageSequenceNumber = readLittleEndian(18, 4);
        pageSegmentCount = scratch[26] & 0xFF;
        headerSize = EMPTY_PAGE_HEADER_SIZE + pageSegmentCount;
        if (!peekFully(input, pageSegmentCount, quiet)) {
            return false;
        }
        for (int i = 0; i < pageSegmentCount; i++) {
            laces[i] = scratch[i] & 0xFF;
            bodySize += laces[i];
        }
        return true;
    }

    // Peeks length bytes into scratch; with quiet, a short input gives false instead of throwing.
    private boolean peekFully(ExtractorInput input, int length, boolean quiet) throws IOException {
        try {
            return input.peekFully(scratch, 0, length, quiet);
        } catch (EOFException e) {
            if (quiet) {
                return false;
            }
            throw e;
        }
    }

    private int readInt(int offset) {
        return ((scratch[offset] & 0xFF) << 24) | ((scratch[offset + 1] & 0xFF) << 16)
                | ((scratch[offset + 2] & 0xFF) << 8) | (scratch[offset + 3] & 0xFF);
    }

    private long readLittleEndian(int offset, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (scratch[offset + i] & 0xFF);
        }
        return value;
    }
}
