package com.quavadex.launcher;

import android.view.Surface;

import androidx.media3.common.VideoSize;

/**
 * The engine copy's video renderer state that a codec's frame-rendered callbacks update: the current
 * callback and codec, the output surface, the video size last reported, the release state of the last
 * frame and the error to raise on the playback thread.
 */
public final class VideoRenderer {
    public FrameRenderCallback frameCallback;
    public CodecAdapter codec;
    public boolean endOfStreamReached;
    public SessionHolder eventHolder;
    public VideoSize videoSize = VideoSize.UNKNOWN;
    public VideoSize lastVideoSize;
    public final Counters counters = new Counters();
    public final FrameReleaseState releaseState = new FrameReleaseState();
    public Surface outputSurface;
    public boolean renderedFirstFrame;
    public RendererException pendingRendererException;
    public long lastRenderTimestampUs = -1;
    public long processedOutputBufferTimeUs = -1;
    public int buffersInCodecCount;

    /** Counts of what the renderer did with the codec's output. */
    public static final class Counters {
        public int renderedOutputBuffers;
    }

    /** Release state of the last frame: 3 once a frame has been rendered to the surface. */
    public static final class FrameReleaseState {
        public int state;
        public long lastRenderTimeUs;
    }

    /** Records the presentation time of the frame the codec has just rendered. */
    public void updateRenderTimestamp(long presentationTimeUs) {
        this.lastRenderTimestampUs = presentationTimeUs;
    }

    /** One output buffer fewer waits in the codec. */
    public void onProcessedOutputBuffer(long presentationTimeUs) {
        this.processedOutputBufferTimeUs = presentationTimeUs;
        if (this.buffersInCodecCount > 0) {
            this.buffersInCodecCount--;
        }
    }
}
