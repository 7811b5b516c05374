/*
 * A seek map whose seek points come from wrappedSeekMap with both byte positions shifted by
 * offsetSource.startOffset. Times pass through unchanged.
 */
package com.quavadex.launcher;

public final class OffsetSeekMap extends ForwardingWrapper {
    public final OffsetExtractorOutput offsetSource;
    public final SeekMap wrappedSeekMap;

    public OffsetSeekMap(OffsetExtractorOutput output, SeekMap seekMap, SeekMap wrapped) {
        super(seekMap);
        this.offsetSource = output;
        this.wrappedSeekMap = wrapped;
    }

    @Override // com.quavadex.launcher.ForwardingWrapper
    public final ItemPair getSeekPoints(long timeUs) {
        ItemPair chunk = this.wrappedSeekMap.getSeekPoints(timeUs);
        // startOffset is read on every call. For example, a point at position 100 with startOffset
        // 500 is returned at 600.
        long offset = this.offsetSource.startOffset;
        SeekPoint first = chunk.first;
        SeekPoint shiftedFirst = new SeekPoint(first.timeUs, first.position + offset);
        SeekPoint second = chunk.second;
        return new ItemPair(shiftedFirst, new SeekPoint(second.timeUs, offset + second.position));
    }
}
