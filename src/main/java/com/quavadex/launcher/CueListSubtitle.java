package com.quavadex.launcher;

import java.util.List;

/**
 * A decoded subtitle given as the list of cue groups the parser produced, in parse order.
 */
public final class CueListSubtitle implements DecodedSubtitle {
    public final List cues;

    public CueListSubtitle(List cues) {
        this.cues = cues;
    }
}
