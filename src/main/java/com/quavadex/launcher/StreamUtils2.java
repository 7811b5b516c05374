package com.quavadex.launcher;

/**
 * A shared constant object tagged with the kind it was made for (DeviceServer.cache,
 * InstalledAppsRepository.STREAM_UTILS, the default LyricsProvider). Callers only keep it.
 */
public final class StreamUtils2 {
    public final int kind;

    public StreamUtils2(int kind) {
        this.kind = kind;
    }
}
