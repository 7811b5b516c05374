package com.quavadex.launcher;

/**
 * Limits for adjusting live playback speed: the live offset error still played at normal speed,
 * and how far the target live offset moves after each rebuffer. Both in microseconds.
 */
public final class LiveSpeedControlParams {
    public final long maxLiveOffsetErrorUsForUnitSpeed;
    public final long targetLiveOffsetIncrementOnRebufferUs;

    public LiveSpeedControlParams(long maxLiveOffsetErrorUsForUnitSpeed, long targetLiveOffsetIncrementOnRebufferUs) {
        this.maxLiveOffsetErrorUsForUnitSpeed = maxLiveOffsetErrorUsForUnitSpeed;
        this.targetLiveOffsetIncrementOnRebufferUs = targetLiveOffsetIncrementOnRebufferUs;
    }
}
