/*
 * Holds a sample's fixed index and key-frame flag plus a reassignable offset.
 */
package com.quavadex.launcher;

public final class SampleInfo {

    public final int index;

    public final boolean keyFrame;

    public int offset;

    public SampleInfo(int index, int offset, boolean keyFrame) {
        this.index = index;
        this.keyFrame = keyFrame;
        this.offset = offset;
    }
}
