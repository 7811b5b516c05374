/*
 * Creates, configures and starts platform MediaCodec instances, and gives fixed answers for the
 * other interfaces it implements. openStream reads the codec name, format, surface, crypto and
 * controller from the ArtworkLoader. It wraps creation, configuration and start each in a trace
 * section. It returns the running codec wrapped in a SelectionManager together with the
 * controller. flush and release do nothing, score returns 1 for any format, accepts returns false,
 * and resolve always throws.
 */
package com.quavadex.launcher;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Trace;
import android.view.Surface;

import java.io.IOException;

public final class DefaultMediaCodecFactory implements ScoreSource, StreamOpener, ParserProvider, MediaComponent, ManagedResource, SourceProvider {
    @Override
    public final void flush() {
    }

    @Override
    public final void release() {
    }

    /**
     * Looks the codec up by the exact name held in codecInfo, so codecInfo must be a CodecInfo
     * that names an installed codec.
     */
    public static MediaCodec createMediaCodec(ArtworkLoader artworkLoader) throws IOException {
        String str = ((CodecInfo) artworkLoader.codecInfo).name;
        Trace.beginSection("createCodec:" + str);
        MediaCodec mediaCodec = MediaCodec.createByCodecName(str);
        Trace.endSection();
        return mediaCodec;
    }

    @Override
    public final int score(TrackFormat format2) {
        return 1;
    }

    @Override
    public final CodecAdapter openStream(ArtworkLoader artworkLoader) throws IOException {
        MediaCodec mediaCodec = null;
        try {
            mediaCodec = createMediaCodec(artworkLoader);
            Trace.beginSection("configureCodec");
            Surface surface = (Surface) artworkLoader.surface;
            // The flags stay 0 unless the detached-surface case below applies.
            int i = 0;
            // CONFIGURE_FLAG_DETACHED_SURFACE when no output surface is given
            if (surface == null && ((CodecInfo) artworkLoader.codecInfo).detachedSurfaceSupported && Util3.SDK_INT >= 35) {
                i = 8;
            }
            mediaCodec.configure((MediaFormat) artworkLoader.mediaFormat, surface, (MediaCrypto) artworkLoader.crypto, i);
            Trace.endSection();
            Trace.beginSection("startCodec");
            mediaCodec.start();
            Trace.endSection();
            return new SelectionManager(mediaCodec, (cecRow) artworkLoader.codecController);
        } catch (IOException | RuntimeException e) {
            if (mediaCodec != null) {
                mediaCodec.release();
            }
            throw e;
        }
    }

    @Override
    public final ByteDecoder resolve(TrackFormat format2) {
        throw new IllegalStateException("This SubtitleParser.Factory doesn't support any formats.");
    }

    @Override
    public final ne createFallbackSeekMap() {
        // Builds a new instance on every call.
        return new ConfiguredSource(new TimeoutConfig(15000, 15000, true, new SelectionManager(14, (byte) 0)));
    }

    @Override
    public final boolean accepts(TrackFormat format2) {
        return false;
    }
}
