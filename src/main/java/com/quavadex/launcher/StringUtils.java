/*
 * Static helpers without state that work on String and CharSequence. Whitespace means isWhitespace
 * throughout, and trim and isBlank both call it. Several methods take a mask int; they only reset
 * the matching argument to its default and then call the plain overload. The split overloads build
 * their parts by tracking where the current part starts while they scan.
 */
package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Kotlin-style string helpers: Unicode-aware trim and blank checks, contains/indexOf with an
 * ignore-case flag, substring before/after a delimiter, and split that keeps empty parts.
 * The int "mask" arguments say which of the optional arguments take their default.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * isSpaceChar adds Unicode space separators such as the no-break space, which
     * Character.isWhitespace leaves out.
     */
    public static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /**
     * Drops leading and trailing whitespace (Unicode whitespace, not only chars up to ' ').
     */
    public static CharSequence trim(String s) {
        // First moves start past leading whitespace, then, once a non-whitespace char is found,
        // walks end back. "  ab " stops with start 2 and end 3, giving "ab". An all-whitespace
        // string runs start past end and an empty one skips the loop, so both return an empty
        // sequence.
        int start = 0;
        int end = s.length() - 1;
        boolean startFound = false;
        while (start <= end) {
            int index = !startFound ? start : end;
            boolean match = isWhitespace(s.charAt(index));
            if (!startFound) {
                if (!match) {
                    startFound = true;
                } else {
                    start++;
                }
            } else {
                if (!match) {
                    break;
                }
                end--;
            }
        }
        return s.subSequence(start, end + 1);
    }

    public static CharSequence w0(String s) {
        return trim(s);
    }

    /**
     * An empty sequence has nothing to test, so it counts as blank.
     */
    public static boolean isBlank(CharSequence s) {
        for (int i = 0; i < s.length(); i++) {
            if (!isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isBlank(String s) {
        return isBlank((CharSequence) s);
    }

    public static boolean isNullOrBlank(String s) {
        return s == null || isBlank(s);
    }

    /**
     * Only trailing repeats of c are removed and leading ones stay: "/a//" with '/' gives "/a".
     */
    public static String trimEnd(String s, char c) {
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == c) {
            end--;
        }
        return s.substring(0, end);
    }

    /**
     * Removes every one of chars from both ends of s.
     */
    public static String stripChars(String s, char... chars) {
        // start and end move toward each other and end never passes start, so a string made only
        // of chars gives an empty string.
        int start = 0;
        int end = s.length();
        while (start < end && containsChar(chars, s.charAt(start))) {
            start++;
        }
        while (end > start && containsChar(chars, s.charAt(end - 1))) {
            end--;
        }
        return s.substring(start, end);
    }

    private static boolean containsChar(char[] chars, char c) {
        for (char x : chars) {
            if (x == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * A count beyond the length returns the whole string instead of throwing.
     */
    public static String take(String s, int n) {
        if (n < 0) {
            throw new IllegalArgumentException("Requested character count " + n + " is less than zero.");
        }
        return s.substring(0, Math.min(n, s.length()));
    }

    public static boolean regionMatches(String s, int offset, String other, int otherOffset, int length, boolean ignoreCase) {
        return s.regionMatches(ignoreCase, offset, other, otherOffset, length);
    }

    public static int indexOfString(String s, String other, int startIndex, boolean ignoreCase) {
        if (!ignoreCase) {
            return s.indexOf(other, startIndex);
        }
        // A negative start is clamped to 0. The loop stops where other can no longer fit, so a
        // startIndex past that point gives -1.
        int from = Math.max(startIndex, 0);
        for (int i = from; i <= s.length() - other.length(); i++) {
            if (s.regionMatches(true, i, other, 0, other.length())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * indexOf with Kotlin's defaults: bit 2 of mask means startIndex 0, bit 4 means case-sensitive.
     */
    public static int indexOfString(String s, String other, int startIndex, boolean ignoreCase, int mask) {
        // Only the two bits tested here matter; any other bits are ignored.
        if ((mask & 2) != 0) {
            startIndex = 0;
        }
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }
        return indexOfString(s, other, startIndex, ignoreCase);
    }

    /**
     * mask is not read, so this always searches from 0 and is case-sensitive.
     */
    public static int indexOfText(int mask, String s, String other) {
        return indexOfString(s, other, 0, false);
    }

    /**
     * Index of c at or after startIndex (0 when bit 2 of mask is set), or -1.
     */
    public static int indexOfChar(String s, char c, int startIndex, int mask) {
        if ((mask & 2) != 0) {
            startIndex = 0;
        }
        return s.indexOf(c, startIndex);
    }

    public static int indexOf(String s, char c, int startIndex, int mask) {
        return indexOfChar(s, c, startIndex, mask);
    }

    /**
     * Last index of c at or before startIndex (the last index when bit 2 of mask is set), or -1.
     */
    public static int lastIndexOfChar(String s, char c, int startIndex, int mask) {
        // String.lastIndexOf searches backwards from startIndex, so a startIndex beyond the end
        // still searches the whole string.
        if ((mask & 2) != 0) {
            startIndex = s.length() - 1;
        }
        return s.lastIndexOf(c, startIndex);
    }

    public static boolean contains(String s, String other, boolean ignoreCase) {
        return indexOfString(s, other, 0, ignoreCase) >= 0;
    }

    public static boolean containsText(String s, String other, boolean ignoreCase) {
        return contains(s, other, ignoreCase);
    }

    public static boolean X(String s, String other, boolean ignoreCase) {
        return contains(s, other, ignoreCase);
    }

    public static boolean contains(String s, char c) {
        return s.indexOf(c) >= 0;
    }

    public static boolean containsChar(String s, char c) {
        return s.indexOf(c) >= 0;
    }

    public static String removePrefix(String s, String prefix) {
        return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
    }

    public static String removeLeadingChar(String s, String prefix) {
        return removePrefix(s, prefix);
    }

    public static String removeSuffix(String s, String suffix) {
        return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
    }

    /** The part before the first delimiter, or s itself when there is none. */
    public static String substringBefore(String s, char delimiter) {
        int i = s.indexOf(delimiter);
        return i == -1 ? s : s.substring(0, i);
    }

    public static String substringBefore(String s, String delimiter) {
        int i = s.indexOf(delimiter);
        return i == -1 ? s : s.substring(0, i);
    }

    /** The part after the first delimiter, or s itself when there is none. */
    public static String substringAfter(String s, char delimiter) {
        int i = s.indexOf(delimiter);
        return i == -1 ? s : s.substring(i + 1);
    }

    /**
     * Unlike substringAfter, a missing delimiter returns the value the caller supplied rather than
     * s.
     */
    public static String substringAfterLast(String s, char delimiter, String missingDelimiterValue) {
        int i = s.lastIndexOf(delimiter);
        return i == -1 ? missingDelimiterValue : s.substring(i + 1);
    }

    public static String substringBeforeLast(String s, char delimiter) {
        int i = s.lastIndexOf(delimiter);
        return i == -1 ? s : s.substring(0, i);
    }

    /** An IPv4 address without its last part: "192.168.1.20" gives "192.168.1". */
    public static String stripLastSegment(String address) {
        return substringBeforeLast(address, '.');
    }

    public static String addressPrefix(String address) {
        return stripLastSegment(address);
    }

    /**
     * Splits at every delimiter, keeping empty parts (unlike String.split).
     */
    public static List<String> split(String s, String[] delimiters) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        int i = 0;
        // At each position the first listed delimiter that matches wins. Empty delimiters are
        // skipped, since they would match everywhere without moving i.
        while (i <= s.length()) {
            String found = null;
            for (String d : delimiters) {
                if (d.length() > 0 && s.startsWith(d, i)) {
                    found = d;
                    break;
                }
            }
            if (found != null) {
                parts.add(s.substring(start, i));
                // After a match the scan jumps past the whole delimiter, so "a\r\nb" through
                // splitLines gives ["a", "b"] rather than an empty part between \r and \n.
                i += found.length();
                start = i;
            } else {
                i++;
            }
        }
        // The text after the last delimiter is always added, so "a," gives ["a", ""] and an empty
        // s gives [""].
        parts.add(s.substring(start));
        return parts;
    }

    public static List<String> split(String s, char[] delimiters) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            // Each delimiter char closes a part, so "a,,b" split on ',' gives ["a", "", "b"].
            if (containsChar(delimiters, s.charAt(i))) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(s.substring(start));
        return parts;
    }

    public static List<String> splitChars(String s, char[] delimiters) {
        return split(s, delimiters);
    }

    /** Splits at \r\n, \n or \r. */
    public static List<String> splitLines(String s) {
        return split(s, new String[]{"\r\n", "\n", "\r"});
    }
}
