package com.quavadex.launcher;

import android.media.LoudnessCodecController;

/** Creates a {@link LoudnessCodecController} for an audio session. */
public abstract class LoudnessCodecFactory {
    /**
     * LoudnessCodecController exists only from API 35, so callers must check the SDK level first.
     */
    public static LoudnessCodecController create(int audioSession, LoudnessCodecController.OnLoudnessCodecUpdateListener listener) {
        return LoudnessCodecController.create(audioSession, InlineExecutor.INSTANCE, listener);
    }
}
