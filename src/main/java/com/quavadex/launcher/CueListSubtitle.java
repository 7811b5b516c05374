package com.quavadex.launcher;

import java.util.Collection;

/**
 * A decoded subtitle given as the list of cue groups the parser produced, in parse order.
 */
public final class CueListSubtitle implements DecodedSubtitle {
    public final Collection cues;

    public CueListSubtitle(Collection cues) {
        this.cues = cues;
    }
}
