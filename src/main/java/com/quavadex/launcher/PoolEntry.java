package com.quavadex.launcher;

/**
 * An object kept in an ObjectPool slot.
 */
public final class PoolEntry {
}
