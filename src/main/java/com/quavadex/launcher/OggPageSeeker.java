/*
 * Seeks by granule position in a stream of pages, through a state machine that read advances on
 * each call. State 0 saves the position and jumps near payloadEnd. State 1 scans to the last page
 * to learn totalGranules and sends the caller back to the saved position. startSeek sets up state
 * 2, which narrows a byte window by interpolation. State 3 then walks page by page to the target,
 * and state 4 is done. read returns the next byte position, -1 for no move, or a finished seek's
 * granule as -(granule + 2), kept apart from -1.
 */
package com.quavadex.launcher;

import java.io.EOFException;
import java.io.IOException;

public final class OggPageSeeker implements Seeker {

    /**
     * Where reading stood before the jump to the end; the end scan returns it so the caller
     * resumes there.
     */
    public long positionBeforeSeekToEnd;

    /**
     * Set by startSeek and clamped to 0..totalGranules - 1.
     */
    public long targetGranule;

    /**
     * Lower byte bound of the search window; startGranule is the granule known at that bound.
     */
    public long start;

    /**
     * Upper byte bound of the search window; endGranule is the granule known at that bound.
     */
    public long end;

    public long startGranule;

    public long endGranule;

    public final SampleExtractor extractor;

    public final long payloadStart;

    public final long payloadEnd;

    /**
     * 0 and 1 find the total, 2 is the interpolating search, 3 is the linear scan, 4 means idle.
     */
    public int state;

    /**
     * Granule of the last page; zero means createSeekMap offers no map.
     */
    public long totalGranules;

    public final PageHeader pageHeader = new PageHeader();

    /**
     * Requires 0 <= payloadStart < payloadEnd. If the first page spans the whole payload or is
     * flagged last, its granule is the total and the end scan is skipped.
     */
    public OggPageSeeker(SampleExtractor extractor, long payloadStart, long payloadEnd, long firstPageSize, long firstPageGranule, boolean lastPage) {
        boolean valid = true;
        if (payloadStart < 0 || payloadEnd <= payloadStart) {
            valid = false;
        }
        Assertions.checkArgument(valid);
        this.extractor = extractor;
        this.payloadStart = payloadStart;
        this.payloadEnd = payloadEnd;
        if (firstPageSize == payloadEnd - payloadStart || lastPage) {
            this.totalGranules = firstPageGranule;
            this.state = 4;
        } else {
            this.state = 0;
        }
    }

    @Override
    public final long read(ExtractorSource input) throws IOException {
        long nextPosition;
        int state = this.state;
        long payloadEnd = this.payloadEnd;
        PageHeader page = this.pageHeader;
        if (state == 0) {
            this.positionBeforeSeekToEnd = input.getPosition();
            this.state = 1;
            // Jump close to the end of the payload to find the last page.
            long lastPageSearchPosition = payloadEnd - 65307;
            // When the current position is already past that point, no seek is returned and the
            // end scan below runs from here in this same call.
            if (lastPageSearchPosition > this.positionBeforeSeekToEnd) {
                return lastPageSearchPosition;
            }
        } else if (state != 1) {
            if (state == 2) {
                // An empty window ends the search, and the linear scan takes over.
                if (this.start == this.end) {
                    nextPosition = -1;
                } else {
                    long position = input.getPosition();
                    // The page search is bounded by end; with no page before it, the search
                    // retries from start.
                    if (!page.skipToNextPage(input, this.end)) {
                        nextPosition = this.start;
                        // No page ahead and start equals the current position: nothing left to
                        // try, so log and fail.
                        if (nextPosition == position) {
                            Log2.info("No ogg page can be found.");
                            throw new IOException("No ogg page can be found.");
                        }
                    } else {
                        page.populate(input, false);
                        input.resetPeekPosition();
                        long granule = page.granulePosition;
                        long granuleDistance = this.targetGranule - granule;
                        int pageSize = page.headerSize + page.bodySize;
                        // A target up to 72000 granules after this page's granule is close enough,
                        // so the search stops here and the linear scan takes over.
                        if (0 <= granuleDistance && granuleDistance < 72000) {
                            nextPosition = -1;
                        } else {
                            // A page past the target pulls end back to this page, and one before
                            // it moves start just past this page.
                            if (granuleDistance < 0) {
                                this.end = position;
                                this.endGranule = granule;
                            } else {
                                this.start = input.getPosition() + pageSize;
                                this.startGranule = page.granulePosition;
                            }
                            nextPosition = this.start;
                            // A window under 100000 bytes is collapsed to start, so the next call
                            // ends the search.
                            if (this.end - nextPosition < 100000) {
                                this.end = nextPosition;
                            } else {
                                // Estimate the byte position of the target granule by interpolation.
                                long pageOffset = pageSize * (granuleDistance <= 0 ? 2L : 1L);
                                long pageStart = input.getPosition() - pageOffset;
                                // pageStart lies one page back from the current position, or two
                                // when the page is past the target. For example, 2,000,000 window
                                // bytes over 400,000 granules with a distance of 100,000 adds
                                // 500,000 bytes. The sum is clamped into start..end - 1.
                                nextPosition = Util3.clamp((((this.end - this.start) * granuleDistance) / (this.endGranule - this.startGranule)) + pageStart, this.start, this.end - 1);
                            }
                        }
                    }
                }
                if (nextPosition != -1) {
                    return nextPosition;
                }
                this.state = 3;
            } else if (state != 3) {
                if (state == 4) {
                    return -1;
                }
                // No other state value is set anywhere in this class.
                Unreachable.fail();
                return 0L;
            }
            // Advances whole pages while their granule is at or below the target, with start
            // tracking the last one. It stops at the first page past the target and rewinds the
            // peek so that page remains unread.
            while (true) {
                page.skipToNextPage(input, -1);
                page.populate(input, false);
                if (page.granulePosition > this.targetGranule) {
                    break;
                }
                input.skipFully(page.headerSize + page.bodySize);
                this.start = input.getPosition();
                this.startGranule = page.granulePosition;
            }
            input.resetPeekPosition();
            this.state = 4;
            return -(this.startGranule + 2);
        }
        // Clears the header so the type and granule of an earlier page cannot steer the end scan.
        page.type = 0;
        page.granulePosition = 0;
        page.pageSegmentCount = 0;
        page.headerSize = 0;
        page.bodySize = 0;
        if (page.skipToNextPage(input, -1)) {
            page.populate(input, false);
            input.skipFully(page.headerSize + page.bodySize);
            long lastGranule = page.granulePosition;
            // Walk to the last page to read the total granule count.
            while ((page.type & 4) != 4 && page.skipToNextPage(input, -1) && input.getPosition() < payloadEnd && page.populate(input, true)) {
                int pageSize = page.headerSize + page.bodySize;
                try {
                    input.skipFully(pageSize);
                } catch (EOFException unused) {
                    break;
                }
                lastGranule = page.granulePosition;
            }
            this.totalGranules = lastGranule;
            this.state = 4;
            return this.positionBeforeSeekToEnd;
        }
        throw new EOFException();
    }

    @Override
    public final SeekMap createSeekMap() {
        // A zero total means the seek map cannot map time to pages, so none is offered.
        if (this.totalGranules != 0) {
            return new PageSeekMap(this);
        }
        return null;
    }

    @Override
    public final void startSeek(long granule) {
        // With 1000 total granules, 5000 becomes 999 and -3 becomes 0; the window resets to the
        // whole payload.
        this.targetGranule = Util3.clamp(granule, 0, this.totalGranules - 1);
        this.state = 2;
        this.start = this.payloadStart;
        this.end = this.payloadEnd;
        this.startGranule = 0;
        this.endGranule = this.totalGranules;
    }
}
