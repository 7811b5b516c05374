package com.quavadex.launcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads encoder delay and padding for gapless playback from iTunSMPB metadata.
 */
public final class GaplessInfoReader {

    /**
     * Anchored at the start and without MULTILINE, so only a leading space followed by three
     * 8-hex-digit fields matches, and the first field is skipped. Example: " 00000000 00000840
     * 000001CA" gives delay 0x840 = 2112 and padding 0x1CA = 458.
     */
    public static final Pattern SMPB_PATTERN =
            Pattern.compile("^ [0-9a-fA-F]{8} ([0-9a-fA-F]{8}) ([0-9a-fA-F]{8})");

    /**
     * Both stay -1 until a parse succeeds with at least one positive value.
     */
    public int encoderDelay = -1;
    public int encoderPadding = -1;

    /**
     * Parses an iTunSMPB string to extract encoder delay and padding.
     *
     * @param value The iTunSMPB string to parse
     * @return true if parsing was successful and at least one value is positive.
     */
    public final boolean parseSmpb(String value) {
        Matcher matcher = SMPB_PATTERN.matcher(value);
        if (matcher.find()) {
            try {
                // Values above 7FFFFFFF do not fit an int and throw, which lands in the silent
                // catch.
                int encoderDelay = Integer.parseInt(matcher.group(1), 16);
                int encoderPadding = Integer.parseInt(matcher.group(2), 16);
                if (encoderDelay > 0 || encoderPadding > 0) {
                    this.encoderDelay = encoderDelay;
                    this.encoderPadding = encoderPadding;
                    return true;
                }
            } catch (NumberFormatException ignored) {
                // Malformed SMPB is ignored silently
            }
        }
        return false;
    }

    /**
     * Extracts gapless information from a parsed metadata object.
     */
    public final void readFromMetadata(MetadataEntries metadata) {
        // Entries are checked in order, and the first one that parses ends the scan.
        for (int i = 0; i < metadata.entries.length; i++) {
            RemoteData entry = metadata.entries[i];
            if (entry instanceof CommentFrame) {
                CommentFrame commentFrame = (CommentFrame) entry;
                if ("iTunSMPB".equals(commentFrame.description)
                        && parseSmpb(commentFrame.text)) {
                    return;
                }
            } else if (entry instanceof InternalFrame) {
                InternalFrame internalFrame = (InternalFrame) entry;
                if ("com.apple.iTunes".equals(internalFrame.domain)
                        && "iTunSMPB".equals(internalFrame.name)
                        && parseSmpb(internalFrame.value)) {
                    return;
                }
            }
        }
    }
}
