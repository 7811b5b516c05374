/*
 * Renders camera motion tracks. It reads samples up to 0.1 s ahead of the playback position,
 * decodes each into three floats and passes them with a stream-relative time to the
 * CameraMotionListener set through handleMessage. A position reset or disabling tells that
 * listener to reset, and a reset also rewinds lastTimeUs so samples are read again from the new
 * position.
 */
package com.quavadex.launcher;

import androidx.media3.exoplayer.video.spherical.CameraMotionListener;

import java.nio.ByteBuffer;

public final class CameraMotionRenderer extends BaseRenderer {
    public final DecoderInputBuffer buffer;
    public long lastTimeUs;
    public CameraMotionListener listener;
    public final PlaybackError scratch;

    public CameraMotionRenderer() {
        super(6);
        this.buffer = new DecoderInputBuffer(1);
        this.scratch = new PlaybackError();
    }

    @Override
    public final String getName() {
        return "CameraMotionRenderer";
    }

    @Override
    public final boolean isEnded() {
        // Ended once the stream has been read to its end.
        return hasReadStreamToEnd();
    }

    @Override
    public final boolean isReady() {
        // Always ready: samples are read ahead in render.
        return true;
    }

    @Override
    public final void render(long j, long j2) {
        float[] fArr;
        // Reads until the stream ends or the last sample time passes j + 100,000 us; it returns
        // early when a read does not give a buffer (result -4) or the buffer carries flag 4.
        while (!hasReadStreamToEnd() && this.lastTimeUs < 100000 + j) {
            DecoderInputBuffer decoderInputBuffer = this.buffer;
            decoderInputBuffer.clear();
            SelectionManager selectionManager = this.formatHolder;
            selectionManager.clear();
            if (readSource(selectionManager, decoderInputBuffer, 0) != -4 || decoderInputBuffer.hasFlag(4)) {
                return;
            }
            long j3 = decoderInputBuffer.timeUs;
            this.lastTimeUs = j3;
            // Samples before the last reset position are read, which moves lastTimeUs forward, but
            // are not delivered to the listener.
            boolean z = j3 < this.lastResetPositionUs;
            if (this.listener != null && !z) {
                decoderInputBuffer.flip();
                ByteBuffer byteBuffer = decoderInputBuffer.data;
                int sdkInt = BuildVersion.sdkInt;
                // A motion sample is 4 header bytes followed by three floats
                if (byteBuffer.remaining() != 16) {
                    fArr = null;
                } else {
                    byte[] array = byteBuffer.array();
                    int limit = byteBuffer.limit();
                    PlaybackError playbackError = this.scratch;
                    playbackError.reset(array, limit);
                    // Skips the 4 header bytes, adding arrayOffset because the buffer may start
                    // partway into its backing array.
                    playbackError.setPosition(byteBuffer.arrayOffset() + 4);
                    float[] fArr2 = new float[3];
                    for (int i = 0; i < 3; i++) {
                        // Each float is read as a 4-byte int and reinterpreted with
                        // intBitsToFloat.
                        fArr2[i] = Float.intBitsToFloat(playbackError.readInt());
                    }
                    fArr = fArr2;
                }
                if (fArr != null) {
                    // The time given to the listener is relative to the stream, since
                    // streamOffsetUs is subtracted.
                    this.listener.onCameraMotion(this.lastTimeUs - this.streamOffsetUs, fArr);
                }
            }
        }
    }

    @Override
    public final void onPositionReset(long j, boolean z) {
        // MIN_VALUE satisfies the loop bound for any position, so the next render reads again from
        // the new position.
        this.lastTimeUs = Long.MIN_VALUE;
        CameraMotionListener cameraMotionListener = this.listener;
        if (cameraMotionListener != null) {
            cameraMotionListener.onCameraMotionReset();
        }
    }

    @Override
    public final int supportsFormat(TrackFormat format2) {
        if ("application/x-camera-motion".equals(format2.sampleMimeType)) {
            // Only the camera-motion MIME type gets support flag 4; every other format gets 0.
            return BaseRenderer.combineFlags(4, 0, 0, 0);
        }
        return BaseRenderer.combineFlags(0, 0, 0, 0);
    }

    @Override
    public final void onDisabled() {
        CameraMotionListener cameraMotionListener = this.listener;
        if (cameraMotionListener != null) {
            cameraMotionListener.onCameraMotionReset();
        }
    }

    @Override
    public final void handleMessage(int i, Object obj) {
        // Message 8 sets, or with null clears, the listener; other message types are ignored.
        if (i == 8) {
            this.listener = (CameraMotionListener) obj;
        }
    }
}
