/*
 * Exception for a failed decoder that stores a numeric error code next to a message naming the
 * codec.
 */
package com.quavadex.launcher;

import android.media.MediaCodec;

public class DecoderException extends SourceBaseException {
    public final int errorCode;

    public DecoderException(IllegalStateException cause, CodecInfo codecInfo) {
        // A null codecInfo gives the message "Decoder failed: null", because StringBuilder appends
        // a null string as that text.
        super(new StringBuilder("Decoder failed: ").append(codecInfo == null ? null : codecInfo.name).toString(), cause);
        String diagnosticInfo;
        if (cause instanceof MediaCodec.CodecException) {
            diagnosticInfo = ((MediaCodec.CodecException) cause).getDiagnosticInfo();
        } else {
            diagnosticInfo = null;
        }

        int value = BuildVersion.sdkVersion;
        // From API 23 the code is read straight from a CodecException, and any other cause gives
        // 0. Older releases derive it from the diagnostic info string, which is null for non-codec
        // causes.
        if (value >= 23) {
            if (cause instanceof MediaCodec.CodecException) {
                value = ((MediaCodec.CodecException) cause).getErrorCode();
            } else {
                value = 0;
            }

            this.errorCode = value;
        } else {
            this.errorCode = BuildVersion.parseErrorCode(diagnosticInfo);
        }

    }
}
