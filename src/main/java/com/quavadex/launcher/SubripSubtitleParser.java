package com.quavadex.launcher;

/**
 * Parses SubRip (.srt) subtitles into cues.
 */
public final class SubripSubtitleParser extends Media3SubtitleParser {
    public SubripSubtitleParser() {
        super(new androidx.media3.extractor.text.subrip.SubripParser());
    }
}
