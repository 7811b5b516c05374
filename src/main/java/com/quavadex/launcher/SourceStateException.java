/*
 * DecoderException for an IllegalStateException, passed unchanged with the codec info to
 * DecoderException.
 */
package com.quavadex.launcher;

public final class SourceStateException extends DecoderException {
    public SourceStateException(IllegalStateException illegalStateException, CodecInfo codecInfo) {
        super(illegalStateException, codecInfo);
    }
}
