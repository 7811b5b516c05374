/*
 * Shared semaphore constants: spin-cycle and segment-size limits obtained through PropertySupport
 * under kotlinx.coroutines property names, plus four named Marker sentinels.
 */
package com.quavadex.launcher;

public abstract class SemaphoreConstants {
    public static final int MAX_SPIN_CYCLES = PropertySupport.getIntProperty(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
    public static final Marker PERMIT = new Marker("PERMIT", 3);
    public static final Marker TAKEN = new Marker("TAKEN", 3);
    public static final Marker BROKEN = new Marker("BROKEN", 3);
    public static final Marker CANCELLED = new Marker("CANCELLED", 3);
    public static final int SEGMENT_SIZE = PropertySupport.getIntProperty(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
}
