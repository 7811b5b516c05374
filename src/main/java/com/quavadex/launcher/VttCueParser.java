package com.quavadex.launcher;

import android.util.Log;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.text.webvtt.WebvttCueInfo;
import androidx.media3.extractor.text.webvtt.WebvttCueParser;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the parts of a WebVTT cue: its settings line ("line:10% align:start ...") and its text
 * markup, which becomes styled text.
 */
public final class VttCueParser {
    public static final Pattern SETTING = Pattern.compile("(\\S+?):(\\S+)");

    private VttCueParser() {
    }

    /** Applies each "name:value" setting to builder; unknown or malformed settings are skipped. */
    public static void parseCueSettings(String settings, WebvttCueBuilder builder) {
        Matcher matcher = SETTING.matcher(settings);
        while (matcher.find()) {
            String name = matcher.group(1);
            String value = matcher.group(2);
            try {
                if ("line".equals(name)) {
                    parseLine(value, builder);
                } else if ("align".equals(name)) {
                    builder.textAlignment = parseTextAlignment(value);
                } else if ("position".equals(name)) {
                    parsePosition(value, builder);
                } else if ("size".equals(name)) {
                    builder.size = parsePercentage(value);
                } else if ("vertical".equals(name)) {
                    builder.sizeType = "rl".equals(value) ? 1 : "lr".equals(value) ? 2 : Integer.MIN_VALUE;
                } else {
                    Log.w("WebvttCueParser", "Unknown cue setting " + name + ":" + value);
                }
            } catch (NumberFormatException e) {
                Log.w("WebvttCueParser", "Skipping bad cue setting: " + matcher.group());
            }
        }
    }

    /**
     * Turns cue text markup (tags such as b, i, u, c, v and entities such as &amp;amp;) into styled
     * text. id is the cue id or null; styles are the style blocks that apply.
     */
    public static CharSequence parseCueText(String id, String markup, List styles) {
        StringBuilder block = new StringBuilder();
        if (id != null) {
            block.append(id).append('\n');
        }
        block.append("00:00.000 --> 00:01.000\n").append(markup).append('\n');
        WebvttCueInfo info = WebvttCueParser.parseCue(
                new ParsableByteArray(block.toString().getBytes(StandardCharsets.UTF_8)), styles);
        return info == null || info.cue.text == null ? "" : info.cue.text;
    }

    // "10%", "10%,start" (fraction) or "-1", "3,end" (line number), with an optional anchor.
    private static void parseLine(String value, WebvttCueBuilder builder) {
        int comma = value.indexOf(',');
        if (comma != -1) {
            builder.lineAnchor = parseAnchor(value.substring(comma + 1));
            value = value.substring(0, comma);
        }
        if (value.endsWith("%")) {
            builder.line = parsePercentage(value);
            builder.lineType = 0;
        } else {
            builder.line = Integer.parseInt(value);
            builder.lineType = 1;
        }
    }

    // "30%" or "30%,line-left".
    private static void parsePosition(String value, WebvttCueBuilder builder) {
        int comma = value.indexOf(',');
        if (comma != -1) {
            builder.positionAnchor = parseAnchor(value.substring(comma + 1));
            value = value.substring(0, comma);
        }
        builder.position = parsePercentage(value);
    }

    // start or line-left = 0, center or middle = 1, end or line-right = 2.
    private static int parseAnchor(String value) {
        switch (value) {
            case "start":
            case "line-left":
                return 0;
            case "center":
            case "middle":
                return 1;
            case "end":
            case "line-right":
                return 2;
            default:
                Log.w("WebvttCueParser", "Invalid anchor value: " + value);
                return Integer.MIN_VALUE;
        }
    }

    // start = 1, center or middle = 2, end = 3, left = 4, right = 5.
    private static int parseTextAlignment(String value) {
        switch (value) {
            case "start":
                return 1;
            case "center":
            case "middle":
                return 2;
            case "end":
                return 3;
            case "left":
                return 4;
            case "right":
                return 5;
            default:
                Log.w("WebvttCueParser", "Invalid alignment value: " + value);
                return 2;
        }
    }

    private static float parsePercentage(String value) {
        if (!value.endsWith("%")) {
            throw new NumberFormatException("Percentages must end with %");
        }
        return Float.parseFloat(value.substring(0, value.length() - 1)) / 100.0F;
    }
}
