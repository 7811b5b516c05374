package com.quavadex.launcher;

/**
 * A playback failure raised by a renderer (type 1), with the renderer's name and index, the
 * format it was handling and how well it supported that format (0-4). Unchecked, since the
 * player's render loop lets it travel up to the playback thread's handler.
 */
public final class RendererException extends RuntimeException {
    public final int type;
    public final int errorCode;
    public final String rendererName;
    public final int rendererIndex;
    public final TrackFormat rendererFormat;
    public final int rendererFormatSupport;
    public final boolean isRecoverable;

    public RendererException(int type, Throwable cause, int errorCode, String rendererName, int rendererIndex, TrackFormat rendererFormat, int rendererFormatSupport, boolean isRecoverable) {
        super(buildMessage(type, rendererName, rendererIndex, rendererFormat, rendererFormatSupport), cause);
        this.type = type;
        this.errorCode = errorCode;
        this.rendererName = rendererName;
        this.rendererIndex = rendererIndex;
        this.rendererFormat = rendererFormat;
        this.rendererFormatSupport = rendererFormatSupport;
        this.isRecoverable = isRecoverable;
    }

    private static String buildMessage(int type, String rendererName, int rendererIndex, TrackFormat format, int formatSupport) {
        if (type == 0) {
            return "Source error";
        }
        if (type != 1) {
            return "Unexpected runtime error";
        }
        String support;
        switch (formatSupport) {
            case 4:
                support = "YES";
                break;
            case 3:
                support = "NO_EXCEEDS_CAPABILITIES";
                break;
            case 2:
                support = "NO_UNSUPPORTED_DRM";
                break;
            case 1:
                support = "NO_UNSUPPORTED_TYPE";
                break;
            case 0:
                support = "NO";
                break;
            default:
                support = String.valueOf(formatSupport);
                break;
        }
        return rendererName + " error, index=" + rendererIndex + ", format=" + format + ", format_supported=" + support;
    }
}
