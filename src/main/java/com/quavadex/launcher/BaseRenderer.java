/*
 * Holds the state shared by every renderer and turns raw sample-stream reads into renderer-time
 * data. enableStream installs a stream and its offset. readSource then shifts each sample
 * timestamp and any subsample offset by streamOffsetUs and records the furthest position read.
 * Long.MIN_VALUE in readingPositionUs marks a stream read to its end, which hasReadStreamToEnd
 * reports. Subclasses supply the abstract support, rendering and naming methods and override the
 * empty lifecycle hooks.
 */
package com.quavadex.launcher;

import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

/**
 * Base class for the player's renderers. Keeps the current sample stream, its formats,
 * the stream offset and the position up to which samples have been read.
 */
public abstract class BaseRenderer implements Renderer {
    public RendererConfiguration configuration;
    public int trackIndex;
    public SessionId sessionId;
    public HandlerFactory clock;
    public int configurationState;
    public SampleStream sampleStream;
    public TrackFormat[] formats;
    public long streamOffsetUs;
    public long lastResetPositionUs;
    public boolean streamIsFinal;
    public boolean inFormatSupportCheck;
    public DrmSessionEventListener eventDispatcher;
    public final Object lock = new Object();
    public final int trackType;
    public final SelectionManager formatHolder;
    public long readingPositionUs;
    public Timeline timeline;

    public abstract boolean isReady();

    /**
     * Sets the sample stream and its formats, then notifies {@link #onStreamChanged}.
     */
    public final void enableStream(final TrackFormat[] formats, final SampleStream sampleStream, final long readingPositionUs, final long streamOffsetUs, final MediaPeriodId mediaPeriodId) {
        Assertions.checkState(!this.streamIsFinal);
        this.sampleStream = sampleStream;
        // A new reading position is taken only when the previous stream was read to its end, or
        // none was read yet, so switching streams mid-read keeps the furthest position already
        // reached.
        if (this.readingPositionUs == Long.MIN_VALUE) {
            this.readingPositionUs = readingPositionUs;
        }
        this.formats = formats;
        this.streamOffsetUs = streamOffsetUs;
        this.onStreamChanged(formats, readingPositionUs, streamOffsetUs, mediaPeriodId);
    }

    public void onStopped() {
    }

    public void onDisabled() {
    }

    public void onPlaybackSpeedChanged(final float floatValue, final float floatValue2) {
    }

    /**
     * Returns whether the format support bits say the format is handled, also counting
     * the exceeds-capabilities level when {@code b} is set.
     */
    public static boolean isFormatHandled(final int n, final boolean b) {
        // Only the low three bits carry the level: n = 0x13 gives 3, handled only when b is true,
        // while 0x14 gives 4 and is always handled.
        final int n2 = n & 0x7;
        return n2 == 4 || (b && n2 == 3);
    }

    public abstract int supportsFormat(final TrackFormat p0);

    public void onStarted() {
    }

    public abstract boolean isEnded();

    public abstract void render(final long p0, final long p1);

    public void onReleased() {
    }

    public SessionCallback getMediaClock() {
        return null;
    }

    @Override
    public void handleMessage(final int n, final Object o) {
    }

    /**
     * Returns whether the current stream has been read to the end.
     */
    public final boolean hasReadStreamToEnd() {
        return this.readingPositionUs == Long.MIN_VALUE;
    }

    /**
     * Combines the support flags into a single format support value.
     */
    public static int combineFlags(final int n, final int n2, final int n3, final int n4) {
        // Bit 0x80 is always set whatever the inputs; all zeros give 0x80.
        return n | n2 | n3 | 0x80 | n4;
    }

    public final void reset() {
        // Reset is allowed only while configurationState is 0.
        Assertions.checkState(this.configurationState == 0);
        this.formatHolder.clear();
        this.onReset();
    }

    public int getAdaptiveSupport() {
        return 0;
    }

    public BaseRenderer(final int trackType) {
        this.trackType = trackType;
        this.formatHolder = new SelectionManager(12, '\0');
        // Starting at Long.MIN_VALUE means a fresh renderer reports its stream as read to the end
        // until enableStream sets a position.
        this.readingPositionUs = Long.MIN_VALUE;
        this.timeline = Timeline.EMPTY;
    }

    public final int readSource(final SelectionManager formatHolder, final DecoderInputBuffer decoderInputBuffer, final int n) {
        final SampleStream sampleStream = this.sampleStream;
        final int read = sampleStream.read(formatHolder, decoderInputBuffer, n);
        if (read == -4) {
            // On end of stream the position is marked fully read, and -3 is returned instead of -4
            // unless this stream is final, so the caller sees the end only for the last stream.
            if (decoderInputBuffer.hasFlag(4)) {
                this.readingPositionUs = Long.MIN_VALUE;
                return this.streamIsFinal ? -4 : -3;
            }
            // Moves timestamps into renderer time: a sample at 500 us with streamOffsetUs
            // 1,000,000 becomes 1,000,500, and readingPositionUs keeps the largest value seen.
            decoderInputBuffer.timeUs += this.streamOffsetUs;
            this.readingPositionUs = Math.max(this.readingPositionUs, decoderInputBuffer.timeUs);
        }
        else if (read == -5) {
            final TrackFormat format = (TrackFormat)formatHolder.format;
            final long subsampleOffsetUs = format.subsampleOffsetUs;
            // Long.MAX_VALUE means no subsample offset and is left alone; otherwise a copy of the
            // format is built with the offset moved by streamOffsetUs, as sample times are.
            if (subsampleOffsetUs != Long.MAX_VALUE) {
                final FormatBuilder buildUpon = format.buildUpon();
                buildUpon.subsampleOffsetUs = subsampleOffsetUs + this.streamOffsetUs;
                formatHolder.format = new TrackFormat(buildUpon);
            }
        }
        return read;
    }

    public final RendererException createRendererException(final Exception ex, final TrackFormat format, final boolean b, final int n) {
        int formatSupport = 4;
        // inFormatSupportCheck stops supportsFormat from recursing back into this method. With no
        // format, or during such a nested call, support defaults to 4.
        if (format != null && !this.inFormatSupportCheck) {
            this.inFormatSupportCheck = true;
            try {
                formatSupport = this.supportsFormat(format) & 0x7;
            }
            catch (final Exception e) {
                // A failing support check is ignored while another error is being reported.
                if (!(e instanceof RendererException)) {
                    throw e;
                }
            }
            finally {
                this.inFormatSupportCheck = false;
            }
        }
        return new RendererException(1, ex, n, this.getName(), this.trackIndex, format, formatSupport, b);
    }

    public void onEnabled(final boolean b, final boolean b2) {
    }

    public void onReset() {
    }

    public void onFlush() {
    }

    public abstract void onPositionReset(final long p0, final boolean p1);

    /**
     * Called after a new stream has been set, before samples from it are read.
     */
    public void onStreamChanged(final TrackFormat[] array, final long n, final long n2, final MediaPeriodId mediaPeriodId) {
    }

    public abstract String getName();
}
