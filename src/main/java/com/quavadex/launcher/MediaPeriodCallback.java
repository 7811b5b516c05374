package com.quavadex.launcher;

/**
 * Told when a media period has finished preparing and when it wants to load more.
 */
public interface MediaPeriodCallback {
    void onPrepared(MediaPeriodHandle period);

    void onContinueLoadingRequested(SequenceableLoader source);
}
