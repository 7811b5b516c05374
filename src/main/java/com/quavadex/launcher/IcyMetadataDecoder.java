/*
 * Turns one ICY metadata block into a MetadataEntries holding a single IcyInfo. The bytes are
 * decoded as UTF-8, falling back to ISO-8859-1, and then scanned for key='value'; pairs. The
 * StreamTitle and StreamUrl values are kept, along with a copy of the raw bytes. The two decoders
 * keep state between calls, so each use ends with a reset.
 */
package com.quavadex.launcher;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IcyMetadataDecoder extends ObjectUtils {
    /**
     * Lazy groups end a key at the first =' and a value at the first ';, and DOTALL lets a value
     * span line breaks; e.g. StreamTitle='A - B';StreamUrl=''; gives title A - B and an empty URL.
     */
    public static final Pattern metadataPattern = Pattern.compile("(.+?)='(.*?)';", Pattern.DOTALL);
    public final CharsetDecoder utf8Decoder;
    public final CharsetDecoder latin1Decoder;

    public IcyMetadataDecoder() {
        Charset utf8Charset = StandardCharsets.UTF_8;
        this.utf8Decoder = utf8Charset.newDecoder();
        Charset latin1Charset = StandardCharsets.ISO_8859_1;
        this.latin1Decoder = latin1Charset.newDecoder();
    }

    @Override
    public MetadataEntries decode(SampleBuffer buffer, ByteBuffer dataBuffer) {
        String decoded;
        // Try UTF-8 first, then fall back to ISO-8859-1.
        try {
            decoded = this.utf8Decoder.decode(dataBuffer).toString();
        } catch (CharacterCodingException utf8Ex) {
            // The failed attempt consumed part of the buffer, so it is rewound for the second
            // charset to read from the start.
            this.utf8Decoder.reset();
            ((Buffer) dataBuffer).rewind();
            try {
                decoded = this.latin1Decoder.decode(dataBuffer).toString();
            } catch (CharacterCodingException latin1Ex) {
                decoded = null;
            } finally {
                this.latin1Decoder.reset();
                ((Buffer) dataBuffer).rewind();
            }
        } finally {
            this.utf8Decoder.reset();
            ((Buffer) dataBuffer).rewind();
        }

        // Every path leaves the buffer rewound to position 0, so reading limit() bytes copies the
        // whole block.
        byte[] rawBytes = new byte[dataBuffer.limit()];
        dataBuffer.get(rawBytes);
        // When neither charset decodes, only the raw bytes are kept and title and URL stay null.
        if (decoded == null) {
            RemoteData[] entries = {new IcyInfo(null, null, rawBytes)};
            return new MetadataEntries(entries);
        } else {
            String streamTitle = null;
            String streamUrl = null;
            Matcher matcher = metadataPattern.matcher(decoded);
            int lastEnd = 0;
            // A key seen twice keeps its last value; keys are run through CaseUtils.toLowerCase
            // before the comparison, and other keys are ignored.
            while (matcher.find(lastEnd)) {
                String key = matcher.group(1);
                String value = matcher.group(2);
                if (key != null) {
                    String lowerKey = CaseUtils.toLowerCase(key);
                    switch (lowerKey) {
                        case "streamurl":
                            streamUrl = value;
                            break;
                        case "streamtitle":
                            streamTitle = value;
                            break;
                        default:
                            break;
                    }
                }
                lastEnd = matcher.end();
            }
            RemoteData[] entries = {new IcyInfo(streamTitle, streamUrl, rawBytes)};
            return new MetadataEntries(entries);
        }
    }
}
