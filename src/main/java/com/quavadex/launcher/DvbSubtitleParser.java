package com.quavadex.launcher;

import java.util.List;

/**
 * Parses DVB bitmap subtitles into cues. The initialization data holds the composition and ancillary page ids.
 */
public final class DvbSubtitleParser extends Media3SubtitleParser {
    public DvbSubtitleParser(List initializationData) {
        super(new androidx.media3.extractor.text.dvb.DvbParser(initializationData));
    }
}
