/*
 * Exception for a failed decoder setup that carries a decoder name, a recoverable flag, optional
 * codec info and a diagnostic string.
 */
package com.quavadex.launcher;

public final class DecoderInitException
extends Exception {
    public final String decoderName;
    public final boolean recoverable;
    public final CodecInfo codecInfo;
    public final String diagnosticInfo;

    public DecoderInitException(TrackFormat format2, StreamException streamException, boolean bl, int n) {
        // decoderName takes the format's sampleMimeType and codecInfo is null here; for n = -5 the
        // diagnostic string ends in "MediaCodecRenderer_neg_5", and for n = 5 it ends in
        // "MediaCodecRenderer_5".
        this("Decoder init failed: [" + n + "], " + format2, streamException, format2.sampleMimeType, bl, null, "androidx.media3.exoplayer.mediacodec.MediaCodecRenderer" + "_" + (n < 0 ? "neg_" : "") + Math.abs(n));
    }

    public DecoderInitException(String string2, Throwable throwable, String string3, boolean bl, CodecInfo codecInfo, String string4) {
        super(string2, throwable);
        this.decoderName = string3;
        this.recoverable = bl;
        this.codecInfo = codecInfo;
        this.diagnosticInfo = string4;
    }
}
