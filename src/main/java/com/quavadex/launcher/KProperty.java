package com.quavadex.launcher;

/**
 * A callable (function or property) as seen by reflection. Without Kotlin reflection a
 * reference stands for itself.
 */
public interface KProperty {
}
