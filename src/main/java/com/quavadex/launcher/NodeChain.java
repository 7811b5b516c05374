package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of completion handlers of an active job; a job state that has one is always active.
 */
public final class NodeChain implements StreamReader {
    public final List<Object> nodes = new ArrayList<>();

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public NodeChain getList() {
        return this;
    }

    @Override
    public String toString() {
        return "List{Active}" + nodes;
    }
}
