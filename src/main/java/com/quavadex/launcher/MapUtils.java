package com.quavadex.launcher;

/**
 * Initial capacity of a hash map or set that will hold expectedSize entries without rehashing.
 */
public final class MapUtils {
    private MapUtils() {
    }

    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    public static int capacityFor(int expectedSize) {
        return mapCapacity(expectedSize);
    }
}
