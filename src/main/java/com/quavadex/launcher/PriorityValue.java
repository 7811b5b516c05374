package com.quavadex.launcher;

/**
 * The payload a PrioritizedItem carries next to its order.
 */
public interface PriorityValue {
}
