/*
 * Fixed StreamReader state holding only an active flag; it has no node list, and toString prints
 * Empty{Active} or Empty{New}.
 */
package com.quavadex.launcher;

public final class EmptyState implements StreamReader {

    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public final boolean isActive() {
        return this.active;
    }

    @Override
    public final NodeChain getList() {
        // No list is attached in this state, so callers get null.
        return null;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Empty{");
        sb.append(this.active ? "Active" : "New");
        sb.append('}');
        return sb.toString();
    }
}
