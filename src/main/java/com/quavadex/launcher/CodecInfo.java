package com.quavadex.launcher;

import android.media.MediaCodecInfo;

/**
 * One platform decoder as the player may use it: its name, the MIME type it is used for, its
 * capabilities, and whether it can run without an output surface.
 */
public final class CodecInfo {
    public final String name;
    public final String mimeType;
    public final MediaCodecInfo.CodecCapabilities capabilities;
    public final boolean detachedSurfaceSupported;

    public CodecInfo(String name, String mimeType, MediaCodecInfo.CodecCapabilities capabilities, boolean detachedSurfaceSupported) {
        this.name = name;
        this.mimeType = mimeType;
        this.capabilities = capabilities;
        this.detachedSurfaceSupported = detachedSurfaceSupported;
    }

    /**
     * Whether the codec can decode format: video by size (and, when checkFrameRate, by frame
     * rate), audio by sample rate and channel count. Unknown values (-1) are not checked; a codec
     * without capabilities is assumed able.
     */
    public final boolean isFormatSupported(TrackFormat format, boolean checkFrameRate) {
        if (this.capabilities == null) {
            return true;
        }
        MediaCodecInfo.VideoCapabilities video = this.capabilities.getVideoCapabilities();
        if (video != null) {
            if (format.width <= 0 || format.height <= 0) {
                return true;
            }
            if (checkFrameRate && format.frameRate > 0) {
                return video.areSizeAndRateSupported(format.width, format.height, format.frameRate);
            }
            return video.isSizeSupported(format.width, format.height);
        }
        MediaCodecInfo.AudioCapabilities audio = this.capabilities.getAudioCapabilities();
        if (audio != null) {
            if (format.sampleRate != -1 && !audio.isSampleRateSupported(format.sampleRate)) {
                return false;
            }
            return format.channelCount == -1 || audio.getMaxInputChannelCount() >= format.channelCount;
        }
        return true;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
