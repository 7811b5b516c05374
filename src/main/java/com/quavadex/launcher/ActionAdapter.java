/*
 * Routes callbacks from five media interfaces to one stored payload. Each method casts target to
 * the type it needs, and kind picks the branch in consume and onResult. A target of the wrong type
 * for the method called fails with ClassCastException.
 */
package com.quavadex.launcher;

import androidx.media3.common.VideoSize;
import androidx.media3.common.util.Consumer;

import java.util.List;

public final class ActionAdapter implements ResultCallback2, SeekTimeConverter, ItemScorer, Consumer, TrackInfoFactory {
    public final int kind;
    public final Object target;

    public ActionAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Scores a CodecInfo against the TrackFormat target: 1 when the MIME types match and the codec
     * reports support, otherwise 0.
     */
    @Override
    public int score(Object o) {
        CodecInfo codecInfo = (CodecInfo) o;
        TrackFormat format = (TrackFormat) this.target;
        String str = codecInfo.mimeType;
        // A codec matches either the format's own MIME type or the one
        // CodecMimeTypes.alternativeMimeType derives from it.
        if (!str.equals(format.sampleMimeType) && !str.equals(CodecMimeTypes.alternativeMimeType(format))) {
            return 0;
        }
        if (codecInfo.isFormatSupported(format, false)) {
            return 1;
        }
        return 0;
    }

    @Override
    public void accept(Object o) {
        ((BufferBuilder) this.target).add((CueBatch) o);
    }

    /**
     * Kind 14 expects an OutputOwner target; every other kind expects a ValueHolder whose value is
     * a TrackSink array.
     */
    public void consume(long renderTimeUs, PlaybackError surface) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 14:
                ObjectUtils.consume(renderTimeUs, surface, ((OutputOwner) obj).outputs);
                return;
            default:
                ObjectUtils.consume(renderTimeUs, surface, (TrackSink[]) ((ValueHolder) obj).value);
                return;
        }
    }

    /**
     * The argument is a ListenerState for kinds 1 to 3 and a PlaybackController2 for all others;
     * kinds 4, 5 and any unlisted value reach the default branch, which expects a List target.
     */
    @Override
    public void onResult(Object o) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 1: {
                ListenerState state = (ListenerState) o;
                state.contentInfo = (ContentInfo) obj;
                break;
            }
            case 2: {
                ListenerState state = (ListenerState) o;
                Offset offset = (Offset) obj;
                state.x += offset.dx;
                state.y += offset.dy;
                break;
            }
            // Only dereferences the state, so a null argument throws NullPointerException and
            // nothing else happens.
            case 3:
                ((ListenerState) o).getClass();
                break;
            case 6: {
                PlaybackController2 controller = (PlaybackController2) o;
                MediaMetadata mediaMetadata = (MediaMetadata) obj;
                controller.onMediaInfoChanged(mediaMetadata);
                break;
            }
            case 7: {
                PlaybackController2 controller = (PlaybackController2) o;
                VideoSize frameSize = (VideoSize) obj;
                controller.onFrameSizeChanged(frameSize);
                break;
            }
            case 8: {
                PlaybackController2 controller = (PlaybackController2) o;
                CueGroupData cueGroup = (CueGroupData) obj;
                controller.onCueGroup(cueGroup);
                break;
            }
            case 9:
                ((PlaybackController2) o).onMediaInfoChanged(((SurfaceCallbackAdapter) obj).host.currentMediaMetadata);
                break;
            case 10: {
                PlaybackController2 controller = (PlaybackController2) o;
                MetadataEntries metadataEntries = (MetadataEntries) obj;
                controller.onMetadataEntries(metadataEntries);
                break;
            }
            default: {
                PlaybackController2 controller = (PlaybackController2) o;
                List list = (List) obj;
                controller.onItemList(list);
                break;
            }
        }
    }

    /**
     * Builds one TrackEntry per track in the group, pairing track i2 with iArr[i2], so iArr needs
     * at least trackGroup.length entries.
     */
    @Override
    public RatingHolder createTrackInfos(int i, TrackGroup trackGroup, int[] iArr) {
        SelectionParams params = (SelectionParams) this.target;
        BufferBuilder h = RatingHolder.builder();
        for (int i2 = 0; i2 < trackGroup.length; i2++) {
            h.add(new TrackEntry(i, trackGroup, i2, params, iArr[i2]));
        }
        return h.build();
    }

    /**
     * The source argument is not stored; only obj and the kind are kept.
     */
    public ActionAdapter(Object source, Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Always produces kind 3; the time argument is not stored.
     */
    public ActionAdapter(Object source, Object obj, long time) {
        this.kind = 3;
        this.target = obj;
    }

    // Converts a time in microseconds to a sample index within the stream.
    @Override
    public long toSeekTime(long durationToConvert) {
        StreamInfo info = (StreamInfo) this.target;
        // At 44100 Hz, 2,000,000 us gives 88200; results are clamped to 0..totalSamples-1, so a
        // negative time gives 0.
        return Util3.clamp(durationToConvert * info.sampleRate / 1000000L, 0L, info.totalSamples - 1L);
    }
}
