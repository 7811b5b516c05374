package com.quavadex.launcher;

import java.util.List;

/**
 * A group of tracks offered together; TrackGroupEntry points at one of them by index.
 */
public final class RequestHeaders {
    public final List tracks;

    public RequestHeaders(List tracks) {
        this.tracks = tracks;
    }
}
