/*
 * Callback taking a frame's presentation and release times plus both format objects.
 */
package com.quavadex.launcher;

import android.media.MediaFormat;

public interface FormatChangeListener {
    void onFrameRendered(long presentationTimeUs, long releaseTimeNs, TrackFormat format, MediaFormat mediaFormat);
}
