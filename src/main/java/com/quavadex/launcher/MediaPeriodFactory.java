package com.quavadex.launcher;

/**
 * Creates media periods. onRelease does nothing unless overridden.
 */
public interface MediaPeriodFactory {
    default void onRelease() {
    }

    MediaPeriod createPeriod(MediaPeriodId mediaPeriodId, long positionUs);
}
