package com.quavadex.launcher;

import android.graphics.Paint;

import java.util.ArrayList;

/**
 * Greedy word wrap for text drawn on a canvas: words go on a line while it fits maxWidth with the
 * paint; at most maxLines lines, the last one cut with "…" when text remains. A single word wider
 * than a line is cut to fit.
 */
public final class TextWrapping {
    private TextWrapping() {
    }

    public static ArrayList<String> wrapText(String text, Paint paint, float maxWidth, int maxLines) {
        ArrayList<String> lines = new ArrayList<>();
        if (text == null) {
            return lines;
        }
        String[] words = text.trim().split("\\s+");
        StringBuilder line = new StringBuilder();
        int index = 0;
        while (index < words.length && lines.size() < maxLines) {
            String word = words[index];
            if (word.isEmpty()) {
                index++;
                continue;
            }
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (paint.measureText(candidate) <= maxWidth) {
                line.setLength(0);
                line.append(candidate);
                index++;
            } else if (line.length() == 0) {
                lines.add(cut(word, paint, maxWidth, ""));
                index++;
            } else {
                lines.add(line.toString());
                line.setLength(0);
            }
        }
        if (line.length() > 0 && lines.size() < maxLines) {
            lines.add(line.toString());
        }
        if (index < words.length && !lines.isEmpty()) {
            int last = lines.size() - 1;
            lines.set(last, cut(lines.get(last) + "…", paint, maxWidth, "…"));
        }
        return lines;
    }

    /** Shortens text until it (with suffix) fits maxWidth. */
    private static String cut(String text, Paint paint, float maxWidth, String suffix) {
        String base = suffix.isEmpty() ? text : text.substring(0, text.length() - suffix.length());
        String result = base + suffix;
        while (base.length() > 1 && paint.measureText(result) > maxWidth) {
            base = base.substring(0, base.length() - 1).trim();
            result = base + suffix;
        }
        return result;
    }
}
