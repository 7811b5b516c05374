package com.quavadex.launcher;

/**
 * A reader that copies caption data it finds (e.g. in SEI messages) to the caption tracks it
 * created.
 */
public final class OutputOwner {
    public final TrackSink[] outputs;

    public OutputOwner(TrackSink[] outputs) {
        this.outputs = outputs;
    }
}
