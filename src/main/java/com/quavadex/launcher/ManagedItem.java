/*
 * Pairs a TimelineAdjustingSource built from the given source and option with an item list and two
 * counters. identity() returns a private lock object, and timeline() reads the wrapped source's
 * current timeline.
 */
package com.quavadex.launcher;

import java.util.ArrayList;

public final class ManagedItem implements SourceInfoHolder {
    public final TimelineAdjustingSource session;
    public final ArrayList items;
    public final Object lock;
    public int count;
    public boolean flag;

    public ManagedItem(BaseSource source, boolean option) {
        this.session = new TimelineAdjustingSource(source, option);
        this.items = new ArrayList();
        this.lock = new Object();
    }

    /**
     * The object is created per instance, so each item has its own identity.
     */
    @Override
    public final Object identity() {
        return this.lock;
    }

    @Override
    public final Timeline timeline() {
        return this.session.timeline;
    }
}
