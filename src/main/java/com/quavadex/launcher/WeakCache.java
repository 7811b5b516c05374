package com.quavadex.launcher;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class WeakCache {
    /**
     * One process-wide synchronized WeakHashMap; an entry drops once its key becomes unreachable.
     */
    public static final Map instances = Collections.synchronizedMap(new WeakHashMap());
}
