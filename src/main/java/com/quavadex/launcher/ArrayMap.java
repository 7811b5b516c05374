package com.quavadex.launcher;

/**
 * The array map (BaseArrayMap) with the helpers its key and value views use: value lookup by
 * index and copying the values out.
 */
public class ArrayMap extends BaseArrayMap {

    /** The index of the first entry holding value, or -1. */
    public final int indexOfValue(Object value) {
        for (int i = 0; i < count; i++) {
            if (ObjectUtils.areEqual(array[(i << 1) + 1], value)) {
                return i;
            }
        }
        return -1;
    }

    public final boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    /**
     * The keys (part 0) or the values (part 1) in target when it is large enough (null after the
     * last one), else in a new array of target's type.
     */
    public final Object[] toArray(int part, Object[] target) {
        int n = count;
        Object[] result = target.length >= n ? target : (Object[]) java.lang.reflect.Array.newInstance(target.getClass().getComponentType(), n);
        for (int i = 0; i < n; i++) {
            result[i] = array[(i << 1) + part];
        }
        if (result.length > n) {
            result[n] = null;
        }
        return result;
    }
}
