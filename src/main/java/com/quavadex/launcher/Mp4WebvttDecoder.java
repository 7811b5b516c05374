/*
 * Decodes one sample of MP4-embedded WebVTT into a batch of text cues. The sample is read as a run
 * of size-and-type boxes: vttc boxes are parsed child by child, with a settings box giving the
 * cue's layout and a payload box giving its text, and every other top-level box is skipped. All
 * cues from one sample go to the consumer together in a single CueBatch.
 */
package com.quavadex.launcher;

import androidx.media3.common.util.Consumer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

public final class Mp4WebvttDecoder implements ByteDecoder {

    public final PlaybackError buffer;

    @Override
    public void parse(byte[] data, int offset, int length, TimestampState timestampState, Consumer consumer) {
        PlaybackError buffer = this.buffer;
        // The limit is set to offset + length and reading starts at offset, so only this sample's
        // bytes are read.
        buffer.reset(data, offset + length);
        buffer.setPosition(offset);
        ArrayList arrayList = new ArrayList();
        while (buffer.bytesLeft() > 0) {
            Assertions.checkCondition("Incomplete Mp4Webvtt Top Level box header found.", buffer.bytesLeft() >= 8);
            int boxSize = buffer.readInt();
            // 'vttc' box
            if (buffer.readInt() == 1987343459) {
                // Box sizes include their own 8-byte size and type header.
                int remaining = boxSize - 8;
                CharSequence charSequence = null;
                Cue cueBuilder = null;
                while (remaining > 0) {
                    Assertions.checkCondition("Incomplete vtt cue box header found.", remaining >= 8);
                    int childSize = buffer.readInt();
                    int childType = buffer.readInt();
                    remaining -= 8;
                    int payloadSize = childSize - 8;
                    // The payload is decoded as UTF-8 straight from the backing array, so it is
                    // skipped explicitly afterwards.
                    String payload = new String(buffer.data, buffer.position, payloadSize, StandardCharsets.UTF_8);
                    buffer.skipBytes(payloadSize);
                    remaining -= payloadSize;
                    // 'sttg' settings box, 'payl' text box
                    if (childType == 1937011815) {
                        WebvttCueBuilder webvttCueBuilder = new WebvttCueBuilder();
                        VttCueParser.parseCueSettings(payload, webvttCueBuilder);
                        // A settings box yields a cue that takes the text later; a payload box
                        // sets the text.
                        cueBuilder = webvttCueBuilder.build();
                    } else if (childType == 1885436268) {
                        charSequence = VttCueParser.parseCueText(null, payload.trim(), Collections.EMPTY_LIST);
                    }
                }
                // A cue with no payload box gets empty text, and one with no settings box uses a
                // default builder.
                if (charSequence == null) {
                    charSequence = "";
                }
                TextCue cue;
                if (cueBuilder != null) {
                    cueBuilder.text = charSequence;
                    cue = cueBuilder.build();
                } else {
                    WebvttCueBuilder webvttCueBuilder = new WebvttCueBuilder();
                    webvttCueBuilder.text = charSequence;
                    cue = webvttCueBuilder.build().build();
                }
                arrayList.add(cue);
            } else {
                buffer.skipBytes(boxSize - 8);
            }
        }
        consumer.accept(new CueBatch(arrayList, -9223372036854775807L, -9223372036854775807L));
    }

    /**
     * Codec 1 uses the no-argument PlaybackError, and any other value uses PlaybackError(10).
     */
    public Mp4WebvttDecoder(int codec) {
        switch (codec) {
            case 1:
                this.buffer = new PlaybackError();
                break;
            default:
                this.buffer = new PlaybackError(10);
                break;
        }
    }
}
