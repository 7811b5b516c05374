package com.quavadex.launcher;

import androidx.media3.common.util.Consumer;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleParser;

import java.util.ArrayList;

/**
 * Base of the subtitle parsers that hand the bytes to a media3 parser and pass each group of
 * cues on as a CueBatch of TextCue.
 */
public abstract class Media3SubtitleParser implements ByteDecoder {
    public final SubtitleParser parser;

    public Media3SubtitleParser(SubtitleParser parser) {
        this.parser = parser;
    }

    @Override
    public void parse(byte[] data, int offset, int length, TimestampState options, Consumer output) {
        // An unset time asks for every cue; otherwise cues from timeUs on, and with isKeyframe
        // also the earlier ones after them.
        SubtitleParser.OutputOptions outputOptions = options.timeUs == -9223372036854775807L
                ? SubtitleParser.OutputOptions.allCues()
                : options.isKeyframe
                        ? SubtitleParser.OutputOptions.cuesAfterThenRemainingCuesBefore(options.timeUs)
                        : SubtitleParser.OutputOptions.onlyCuesAfter(options.timeUs);
        parser.parse(data, offset, length, outputOptions, cuesWithTiming -> output.accept(toCueBatch(cuesWithTiming)));
    }

    @Override
    public void reset() {
        parser.reset();
    }

    public static CueBatch toCueBatch(CuesWithTiming cuesWithTiming) {
        ArrayList cues = new ArrayList(cuesWithTiming.cues.size());
        for (androidx.media3.common.text.Cue cue : cuesWithTiming.cues) {
            cues.add(new TextCue(cue.text, cue.textAlignment, cue.multiRowAlignment, cue.bitmap, cue.line, cue.lineType,
                    cue.lineAnchor, cue.position, cue.positionAnchor, cue.textSizeType, cue.textSize, cue.size,
                    cue.bitmapHeight, cue.windowColorSet, cue.windowColor, cue.verticalType, cue.shearDegrees));
        }
        return new CueBatch(cues, cuesWithTiming.startTimeUs, cuesWithTiming.durationUs);
    }
}
