/*
 * Immutable value holder for an interpolator session id, a duration and a factor, all fixed once
 * the constructor runs.
 */
package com.quavadex.launcher;

public final class AnimationConfig {
    public final SessionId interpolator;
    public final long duration;
    public final float factor;

    public AnimationConfig(SessionId sessionId, long duration, float factor, boolean ignoredFlag, long ignoredValue) {
        this.interpolator = sessionId;
        this.duration = duration;
        this.factor = factor;
    }
}
