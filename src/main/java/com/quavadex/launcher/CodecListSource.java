package com.quavadex.launcher;

import android.media.MediaCodecInfo;

/**
 * The device's codec list: the codecs by index and the features each supports or requires.
 */
public interface CodecListSource {
    int getCodecCount();

    MediaCodecInfo getCodecInfo(int index);

    /** Whether secure decoders are listed explicitly; false unless a list says otherwise. */
    default boolean isEnabled() {
        return false;
    }

    boolean isFeatureSupported(String feature, String mimeType, MediaCodecInfo.CodecCapabilities capabilities);

    boolean isFeatureRequired(String feature, MediaCodecInfo.CodecCapabilities capabilities);
}
