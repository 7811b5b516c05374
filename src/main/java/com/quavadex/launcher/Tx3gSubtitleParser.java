package com.quavadex.launcher;

import java.util.List;

/**
 * Parses 3GPP timed text (tx3g) subtitles into cues. The initialization data holds the default style.
 */
public final class Tx3gSubtitleParser extends Media3SubtitleParser {
    public Tx3gSubtitleParser(List initializationData) {
        super(new androidx.media3.extractor.text.tx3g.Tx3gParser(initializationData));
    }
}
