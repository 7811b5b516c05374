package com.quavadex.launcher;

/**
 * Limits for adjusting live playback speed: the live offset error still played at normal speed,
 * and how far the target live offset moves after each rebuffer. Both in microseconds.
 */
public final class TrackSelectionPolicy {
    public final long maxLiveOffsetErrorUsForUnitSpeed;
    public final long targetLiveOffsetIncrementOnRebufferUs;

    public TrackSelectionPolicy(long maxLiveOffsetErrorUsForUnitSpeed, long targetLiveOffsetIncrementOnRebufferUs) {
        this.maxLiveOffsetErrorUsForUnitSpeed = maxLiveOffsetErrorUsForUnitSpeed;
        this.targetLiveOffsetIncrementOnRebufferUs = targetLiveOffsetIncrementOnRebufferUs;
    }
}
