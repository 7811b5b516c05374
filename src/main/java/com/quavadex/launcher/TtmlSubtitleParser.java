package com.quavadex.launcher;

/**
 * Parses TTML subtitles into cues.
 */
public final class TtmlSubtitleParser extends Media3SubtitleParser {
    public TtmlSubtitleParser() {
        super(new androidx.media3.extractor.text.ttml.TtmlParser());
    }
}
