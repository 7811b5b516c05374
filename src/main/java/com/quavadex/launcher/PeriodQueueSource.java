package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The media periods the player has queued, in play order (the first one is playing), as handed
 * to the analytics side.
 */
public final class PeriodQueueSource {
    private final ArrayList periodIds;

    public PeriodQueueSource(List periodIds) {
        this.periodIds = new ArrayList(periodIds);
    }

    /** A read-only copy of the queued period ids. */
    public final List queue() {
        return Collections.unmodifiableList(new ArrayList(this.periodIds));
    }
}
