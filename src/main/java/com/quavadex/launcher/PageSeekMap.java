package com.quavadex.launcher;

/**
 * Seek map of an ogg stream whose length is known: a time is turned into a byte position by its
 * share of the duration, backed off by 30000 bytes so reading starts before the target page.
 */
public final class PageSeekMap implements SeekMap {
    public final OggPageSeeker seeker;

    public PageSeekMap(OggPageSeeker seeker) {
        this.seeker = seeker;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        return seeker.extractor.durationUs;
    }

    @Override
    public ItemPair getSeekPoints(long timeUs) {
        long start = seeker.payloadStart;
        long end = seeker.payloadEnd;
        long durationUs = getDurationUs();
        long position = start;
        if (durationUs > 0) {
            position = start + (long) ((end - start) * ((double) timeUs / durationUs)) - 30000;
        }
        position = Math.max(start, Math.min(position, end - 1));
        SeekPoint seekPoint = new SeekPoint(timeUs, position);
        return new ItemPair(seekPoint, seekPoint);
    }
}
