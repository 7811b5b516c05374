package com.quavadex.launcher;

/**
 * Parses WebVTT subtitles into cues.
 */
public final class WebvttSubtitleParser extends Media3SubtitleParser {
    public WebvttSubtitleParser() {
        super(new androidx.media3.extractor.text.webvtt.WebvttParser());
    }
}
