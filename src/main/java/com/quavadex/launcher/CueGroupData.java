package com.quavadex.launcher;

import java.util.List;

/**
 * The caption cues shown at one presentation time.
 */
public final class CueGroupData {
    public final List cues;
    public final long presentationTimeUs;

    public CueGroupData(List cues, long presentationTimeUs) {
        this.cues = cues;
        this.presentationTimeUs = presentationTimeUs;
    }
}
