/*
 * MediaPeriod that returns the fixed time value and sample source given at construction and has no
 * DRM session.
 */
package com.quavadex.launcher;

public final class StaticMediaPeriod extends MediaPeriod {
    public final Buffer2 sampleSource;
    public final long timeUs;

    public StaticMediaPeriod(long j, Buffer2 sampleSource2) {
        this.timeUs = j;
        this.sampleSource = sampleSource2;
    }

    @Override // com.quavadex.launcher.MediaPeriod
    public final long getTimeUs() {
        return this.timeUs;
    }

    @Override // com.quavadex.launcher.MediaPeriod
    public final Buffer2 getSampleQueue() {
        return this.sampleSource;
    }

    @Override // com.quavadex.launcher.MediaPeriod
    public final DrmSession2 getDrmSession() {
        // Always null, so any caller of getDrmSession on this period must handle a missing
        // session.
        return null;
    }
}
