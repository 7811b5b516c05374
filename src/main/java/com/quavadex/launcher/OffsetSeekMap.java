package com.quavadex.launcher;

public final class OffsetSeekMap extends ForwardingWrapper {
    public final OffsetExtractorOutput offsetSource;
    public final gk0 wrappedSeekMap;

    public OffsetSeekMap(OffsetExtractorOutput output, gk0 seekMap, gk0 wrapped) {
        super(seekMap);
        this.offsetSource = output;
        this.wrappedSeekMap = wrapped;
    }

    @Override // com.quavadex.launcher.ForwardingWrapper
    public final ItemPair readChunk(long timeUs) {
        ItemPair chunk = this.wrappedSeekMap.readChunk(timeUs);
        long offset = this.offsetSource.startOffset;
        ik0 first = chunk.first;
        ik0 shiftedFirst = new ik0(first.a, first.b + offset);
        ik0 second = chunk.second;
        return new ItemPair(shiftedFirst, new ik0(second.a, offset + second.b));
    }
}
