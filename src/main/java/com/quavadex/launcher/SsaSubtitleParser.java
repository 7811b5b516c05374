package com.quavadex.launcher;

import java.util.List;

/**
 * Parses SSA/ASS subtitles into cues. The initialization data holds the format and style header.
 */
public final class SsaSubtitleParser extends Media3SubtitleParser {
    public SsaSubtitleParser(List initializationData) {
        super(new androidx.media3.extractor.text.ssa.SsaParser(initializationData));
    }
}
