/*
 * Creates media periods from a period id and start position; onRelease defaults to doing nothing.
 */
package com.quavadex.launcher;

import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

public interface MediaPeriodFactory {
    default void onRelease() {
    }

    MediaPeriod createPeriod(MediaPeriodId mediaPeriodId, long positionUs);
}
