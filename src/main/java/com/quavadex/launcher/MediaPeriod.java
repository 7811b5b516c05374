package com.quavadex.launcher;

/**
 * A period of media that starts at a fixed time and reads its samples from one sample queue,
 * optionally protected by a DRM session.
 */
public abstract class MediaPeriod {
    public abstract long getTimeUs();

    public abstract Buffer2 getSampleQueue();

    /** The DRM session protecting the samples, or null when there is none. */
    public abstract DrmSession2 getDrmSession();
}
