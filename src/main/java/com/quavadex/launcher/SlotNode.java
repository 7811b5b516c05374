package com.quavadex.launcher;

/**
 * A context element that Slots keeps, one per slot, next to the thread-local value saved for it.
 */
public interface SlotNode {
}
