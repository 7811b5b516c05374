package com.quavadex.launcher;

import android.text.TextUtils;

/**
 * Represents one of SSA or ASS's sets of Style/Event Format flags.
 */
public final class SubtitleFormatLine {

    // Hold the indexes of important pieces of information within a single format line. An index
    // is only valid if it is not equal to -1.
    public int startIndex;
    public int endIndex;
    public int styleIndex;
    public int textIndex;
    public int fieldCount;

    /**
     * Parses an ASS format line, such as:
     * {@code Format: Marked, Style, Name, Start, End, Effect, Layer, Text.}
     *
     * @param formatLine The line to parse.
     */
    public static SubtitleFormatLine parse(String formatLine) {
        Assertions.check(formatLine.startsWith("Format:"));
        // substring(7) drops the "Format:" prefix, which is exactly 7 characters.
        String[] fields = TextUtils.split(formatLine.substring(7), ",");
        int fieldCount = fields.length;
        int startIndex = -1;
        int styleIndex = -1;
        int endIndex = -1;
        int textIndex = -1;
        for (int i = 0; i < fieldCount; i++) {
            // Names match after trimming and lowercasing, so " START" counts as start.
            String field = AsciiUtil.toLowerCase(fields[i].trim());
            switch (field) {
                case "start":
                    startIndex = i;
                    break;
                case "style":
                    styleIndex = i;
                    break;
                case "end":
                    endIndex = i;
                    break;
                case "text":
                    textIndex = i;
                    break;
            }
        }
        // Only return the format line if it contains the necessary information.
        if (startIndex == -1 || endIndex == -1 || textIndex == -1) {
            return null;
        }
        SubtitleFormatLine subtitleFormatLine = new SubtitleFormatLine();
        subtitleFormatLine.startIndex = startIndex;
        subtitleFormatLine.endIndex = endIndex;
        // styleIndex may stay -1, as style is not required for a valid line.
        subtitleFormatLine.styleIndex = styleIndex;
        subtitleFormatLine.textIndex = textIndex;
        // fieldCount includes unrecognised fields, so it equals the number of comma-separated
        // parts.
        subtitleFormatLine.fieldCount = fieldCount;
        return subtitleFormatLine;
    }

    /** Checks the stored positions against the comparison flags held in {@code startIndex}. */
    public boolean matchesFlags() {
        int i = 2;
        if ((this.startIndex & 7) != 0) {
            // Example: textIndex 9 and endIndex 2 give 1, which passes only if bit 0 of startIndex
            // is set.
            int out = this.textIndex > this.endIndex ? 1 : this.textIndex == this.endIndex ? 2 : 4;
            if ((out & this.startIndex) == 0) {
                return false;
            }
        }
        if ((this.startIndex & 112) != 0) {
            int out = this.textIndex <= this.styleIndex ? this.textIndex == this.styleIndex ? 2 : 4 : 1;
            if ((out << 4 & this.startIndex) == 0) {
                return false;
            }
        }
        if ((this.startIndex & 1792) != 0) {
            // Compares fieldCount with endIndex, with the result shifted into bits 8-10.
            int out = this.fieldCount <= this.endIndex ? this.fieldCount == this.endIndex ? 2 : 4 : 1;
            if ((out << 8 & this.startIndex) == 0) {
                return false;
            }
        }
        if ((this.startIndex & 28672) != 0) {
            // i starts at 2, so equal counts need no branch.
            if (this.fieldCount > this.styleIndex) {
                i = 1;
            } else if (this.fieldCount != this.styleIndex) {
                i = 4;
            }
            if ((i << 12 & this.startIndex) == 0) {
                return false;
            }
        }
        return true;
    }
}
