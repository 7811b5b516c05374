package com.quavadex.launcher;

import java.io.EOFException;
import java.io.IOException;

/** Reads packets from the pages of an ogg bit stream. */
public final class OggPageReader {

    public int lacingPosition;
    public boolean populated;
    public final PageHeader pageHeader = new PageHeader();
    /**
     * 65025 is 255 segments of 255 bytes, the largest page body; ensureCapacity grows it when a
     * packet spans pages.
     */
    public final ParsableBytes pageBuffer = new ParsableBytes(new byte[65025], 0);
    /**
     * -1 means the next read starts at a new page header.
     */
    public int segmentIndex = -1;

    /*
     * Sums lacing values starting at the given segment until a value below 255 ends the packet
     * or the page runs out of segments. The number of lacing values read is kept in
     * lacingPosition.
     */
    public final int sumLacingValues(int startIndex) {
        int sum = 0;
        lacingPosition = 0;
        int lacingResult;
        do {
            int index = startIndex + lacingPosition;
            // At the end of the segment table the packet continues on the next page.
            if (index >= pageHeader.pageSegmentCount) {
                return sum;
            }
            lacingResult = pageHeader.laces[index];
            lacingPosition++;
            sum += lacingResult;
        } while (lacingResult == 0xFF);
        return sum;
    }

    /**
     * Reads the next complete packet into {@code pageBuffer}, reading further pages as needed.
     *
     * @param input Input to read pages from.
     * @return False if the end of the input was reached before a packet was complete.
     */
    public final boolean readPage(ExtractorSource input) throws IOException {
        Assertions.checkArgument(input != null);

        // Reset if the previous packet has been returned
        if (populated) {
            populated = false;
            pageBuffer.reset(0);
        }

        while (!populated) {
            if (segmentIndex < 0) {
                // We're at the start of a page.
                if (!pageHeader.skipToNextPage(input, -1L) || !pageHeader.populate(
                        input, /* quiet= */ true)) {
                    return false;
                }

                int segmentLength = pageHeader.headerSize;
                int packetIndex;
                // A continued packet with nothing buffered is skipped together with the header.
                if ((pageHeader.type & 1) == 1 && pageBuffer.limit == 0) {
                    segmentLength += sumLacingValues(0);
                    packetIndex = lacingPosition;
                } else {
                    packetIndex = 0;
                }
                try {
                    input.skipFully(segmentLength);
                } catch (EOFException ex) {
                    return false;
                }

                segmentIndex = packetIndex;
            }

            int totalSegmentLength = sumLacingValues(segmentIndex);
            int segmentPacketLength = segmentIndex + lacingPosition;
            // A zero-length packet adds nothing and leaves populated false, so the loop moves on.
            if (totalSegmentLength > 0) {
                pageBuffer.ensureCapacity(pageBuffer.limit + totalSegmentLength);
                try {
                    input.readFully(pageBuffer.data, pageBuffer.limit, totalSegmentLength);
                } catch (EOFException ex) {
                    return false;
                }
                pageBuffer.setLimit(pageBuffer.limit + totalSegmentLength);

                // A final lacing value below 255 means the packet ends in this page.
                populated = pageHeader.laces[segmentPacketLength - 1] != 0xFF;
            }

            // After the last segment of the page, the next call starts on a new page.
            segmentIndex =
                    segmentPacketLength == pageHeader.pageSegmentCount ? -1 : segmentPacketLength;
        }

        return true;
    }
}
