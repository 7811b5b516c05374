package com.quavadex.launcher;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Logger;

/**
 * The HTTP client's java.util.logging loggers with the Android log tag each one writes under.
 * configuredLoggers keeps strong references to loggers that were set up, so their settings are
 * not lost to garbage collection.
 */
public final class LoggerRegistry {
    public static final CopyOnWriteArraySet<Logger> configuredLoggers = new CopyOnWriteArraySet<>();
    public static final Map<String, String> loggerTags;

    static {
        LinkedHashMap<String, String> tags = new LinkedHashMap<>();
        tags.put("okhttp3", "OkHttp");
        tags.put("okhttp3.OkHttpClient", "okhttp.OkHttpClient");
        tags.put("okhttp3.internal.http2.Http2", "okhttp.Http2");
        tags.put("okhttp3.internal.concurrent.TaskRunner", "okhttp.TaskRunner");
        loggerTags = tags;
    }

    private LoggerRegistry() {
    }
}
