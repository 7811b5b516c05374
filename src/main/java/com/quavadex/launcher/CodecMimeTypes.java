package com.quavadex.launcher;

/**
 * MIME types under which a decoder for another type can also play a format.
 */
public final class CodecMimeTypes {
    private CodecMimeTypes() {
    }

    /**
     * E-AC-3 JOC can be played by an E-AC-3 decoder, Dolby Vision by an H.264, H.265 or AV1
     * decoder according to its codec string; null when there is no alternative.
     */
    public static String alternativeMimeType(TrackFormat format) {
        String mimeType = format.sampleMimeType;
        if ("audio/eac3-joc".equals(mimeType)) {
            return "audio/eac3";
        }
        if ("video/dolby-vision".equals(mimeType)) {
            String codecs = format.codecs;
            if (codecs == null) {
                return null;
            }
            if (codecs.startsWith("dvav") || codecs.startsWith("dva1")) {
                return "video/avc";
            }
            if (codecs.startsWith("dvhe") || codecs.startsWith("dvh1")) {
                return "video/hevc";
            }
            if (codecs.startsWith("dav1")) {
                return "video/av01";
            }
        }
        return null;
    }
}
