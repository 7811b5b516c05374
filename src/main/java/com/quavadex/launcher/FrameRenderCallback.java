/*
 * Registers itself with a codec adapter so frame-rendered events arrive as handler messages,
 * decodes each message's timestamp and applies it to the owning VideoRenderer. The renderer's
 * frameCallback and codec fields decide whether an event is still current. Video size, counters,
 * first-frame state and errors are written back into the renderer.
 */
package com.quavadex.launcher;

import androidx.media3.common.VideoSize;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

/**
 * Receives frame-rendered notifications from the codec and updates the video renderer's state.
 */
public final class FrameRenderCallback implements Handler.Callback {
    public final VideoRenderer renderer;
    public final Handler handler;
    public FrameRenderCallback(final VideoRenderer renderer, final CodecAdapter codecAdapter) {
        this.renderer = renderer;
        this.handler = BuildVersion.createHandler(this);
        codecAdapter.setOnFrameRenderedListener(this, this.handler);
    }

    public final void onFrameRendered(final long n) {
        final VideoRenderer renderer = this.renderer;
        // Events from a callback the renderer no longer uses, or that arrive after its codec is
        // gone, are dropped.
        if (this != renderer.frameCallback || renderer.codec == null) {
            return;
        }
        // Long.MAX_VALUE marks end of stream rather than a frame time.
        if (n == Long.MAX_VALUE) {
            renderer.endOfStreamReached = true;
            return;
        }
        try {
            final SessionHolder eventHolder = renderer.eventHolder;
            renderer.updateRenderTimestamp(n);
            final VideoSize videoSize = renderer.videoSize;
            if (!videoSize.equals(VideoSize.UNKNOWN) && !videoSize.equals(renderer.lastVideoSize)) {
                renderer.lastVideoSize = videoSize;
                eventHolder.notifyVideoSizeChanged(videoSize);
            }
            ++renderer.counters.renderedOutputBuffers;
            final VideoRenderer.FrameReleaseState releaseState = renderer.releaseState;
            // The first-frame event is posted only on the transition into state 3, and only when
            // an output surface exists, so it fires once per change rather than per frame.
            final boolean b = releaseState.state != 3;
            releaseState.state = 3;
            releaseState.lastRenderTimeUs = BuildVersion.msToUs(SystemClock.elapsedRealtime());
            if (b) {
                final Surface outputSurface = renderer.outputSurface;
                if (outputSurface != null) {
                    final Handler handler = eventHolder.handler;
                    if (handler != null) {
                        handler.post(new BackgroundTask(eventHolder, outputSurface, SystemClock.elapsedRealtime(), 2));
                    }
                    renderer.renderedFirstFrame = true;
                }
            }
            renderer.onProcessedOutputBuffer(n);
        }
        catch (final RendererException renderException) {
            // The error is stored for the renderer to pick up instead of being thrown out of the
            // handler callback.
            renderer.pendingRendererException = renderException;
        }
    }

    @Override
    public final boolean handleMessage(final Message message) {
        // Only message 0 carries a frame time. The masks in the decode stop sign extension: arg1 =
        // 1 and arg2 = -1 give 0x1FFFFFFFF rather than -1.
        if (message.what != 0) {
            return false;
        }
        // The timestamp arrives split into two ints: high half in arg1, low half in arg2.
        onFrameRendered(((long)message.arg1 & 0xFFFFFFFFL) << 32 | (0xFFFFFFFFL & (long)message.arg2));
        return true;
    }
}
