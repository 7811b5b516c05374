package com.quavadex.launcher;

import java.lang.reflect.Field;

/**
 * Cache for a View field looked up by reflection; null until a lookup succeeds.
 */
public final class ViewReflection {
    public static Field cachedField;

    private ViewReflection() {
    }
}
