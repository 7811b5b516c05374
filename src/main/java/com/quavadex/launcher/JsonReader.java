/*
 * Reads JSON lenient-pull style from an InputStreamReader through an 8192-char buffer. Every peek
 * and read goes through fill, which refills the buffer once pos reaches limit. Callers check
 * hasNext or peekType, then call beginObject, nextString, nextInt, skipNull or skipValue. The ','
 * and ':' separators are skipped like whitespace, so keys and values come out as one flat
 * sequence. Bad input never throws a parse error: a missing token gives "" or 0, or leaves the
 * position unchanged.
 */
package com.quavadex.launcher;

import java.io.IOException;
import java.io.InputStreamReader;

public final class JsonReader implements AutoCloseable {
    public final char[] buffer;
    /**
     * Characters from pos up to limit in buffer are read but not yet consumed.
     */
    public int limit;
    public int pos;
    public final InputStreamReader reader;

    public JsonReader(InputStreamReader inputStreamReader) {
        this.reader = inputStreamReader;
        this.buffer = new char[8192];
    }

    // Skips whitespace as well as the ',' and ':' separators
    public final void skipWhitespace() throws IOException {
        // Returns with pos on the first other character, or when input runs out.
        while (fill()) {
            char c = this.buffer[this.pos];
            if (c != '\t' && c != '\n' && c != '\r' && c != ' ' && c != ',' && c != ':') {
                return;
            }
            this.pos++;
        }
    }

    public final String nextString() throws IOException {
        skipWhitespace();
        Character peekChar = peekChar();
        if (peekChar == null || peekChar.charValue() != '\"') {
            // A value that is not a string gives "" and consumes nothing.
            return "";
        }
        this.pos++;
        StringBuilder sb = new StringBuilder();
        // If input ends before a closing quote, the characters gathered so far are returned.
        while (fill()) {
            char c = this.buffer[this.pos++];
            if (c == '\"') {
                return sb.toString();
            }
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            // A backslash at the very end of input is dropped.
            if (fill()) {
                char escaped = this.buffer[this.pos++];
                switch (escaped) {
                    case '\"':
                        sb.append('\"');
                        break;
                    case '/':
                        sb.append('/');
                        break;
                    case '\\':
                        sb.append('\\');
                        break;
                    case 'b':
                        sb.append('\b');
                        break;
                    case 'f':
                        sb.append('\f');
                        break;
                    case 'n':
                        sb.append('\n');
                        break;
                    case 'r':
                        sb.append('\r');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    case 'u': {
                        int code = 0;
                        for (int i = 0; i < 4; i++) {
                            if (fill()) {
                                code = code << 4 | Character.digit(this.buffer[this.pos++], 16);
                            }
                        }
                        sb.append((char) code);
                        break;
                    }
                    default:
                        // An unknown escape keeps the escaped char, e.g. \q gives q.
                        sb.append(escaped);
                        break;
                }
            }
        }
        return sb.toString();
    }

    @Override
    public final void close() throws IOException {
        this.reader.close();
    }

    public final void beginObject() throws IOException {
        skipWhitespace();
        Character peekChar = peekChar();
        // A missing brace is tolerated and nothing is consumed; endObject does the same.
        if (peekChar != null && peekChar.charValue() == '{') {
            this.pos++;
        }
    }

    public final void endObject() throws IOException {
        skipWhitespace();
        Character peekChar = peekChar();
        if (peekChar != null && peekChar.charValue() == '}') {
            this.pos++;
        }
    }

    public final boolean fill() throws IOException {
        // Returns true while unread chars remain, otherwise reads up to a full buffer.
        if (this.pos < this.limit) {
            return true;
        }
        InputStreamReader inputStreamReader = this.reader;
        char[] cArr = this.buffer;
        int read = inputStreamReader.read(cArr, 0, cArr.length);
        if (read == -1) {
            return false;
        }
        // pos resets only after a successful read, so at end of input pos stays equal to limit and
        // later calls keep returning false.
        this.pos = 0;
        this.limit = read;
        return true;
    }

    public final boolean hasNext() throws IOException {
        skipWhitespace();
        Character peekChar = peekChar();
        if (peekChar != null) {
            char charValue = peekChar.charValue();
            // A closing bracket, or the end of input, ends the sequence.
            if (charValue != ']' && charValue != '}') {
                return true;
            }
        }
        return false;
    }

    public final int nextInt() throws IOException {
        skipWhitespace();
        StringBuilder sb = new StringBuilder();
        while (true) {
            boolean z = false;
            if (!fill()) {
                break;
            }
            char[] cArr = this.buffer;
            int i = this.pos;
            char c = cArr[i];
            // The range '0' to before ':' is exactly the digits 0 to 9; a '-' is taken at any
            // position. For example, "42," collects "42" and stops at the comma, and a string
            // IntParser rejects gives 0.
            if ('0' <= c && c < ':') {
                z = true;
            }
            if (!z && c != '-') {
                break;
            }
            sb.append(c);
            this.pos = i + 1;
        }
        Integer value = IntParser.toIntOrNull(sb.toString());
        return value == null ? 0 : value;
    }

    public final void skipNull() throws IOException {
        skipWhitespace();
        // If the next char is 'n', four chars are skipped for null without checking what they are.
        if (fill() && this.buffer[this.pos] == 'n') {
            for (int i = 0; i < 4; i++) {
                if (fill()) {
                    this.pos++;
                }
            }
        }
    }

    /**
     * Codes: 1 '[', 2 ']', 3 '{', 4 '}', 6 a string or any unrecognized char, 7 a number, 8 true
     * or false, 9 null, 10 end of input.
     */
    public final int peekType() throws IOException {
        skipWhitespace();
        Character peekChar = peekChar();
        if (peekChar != null) {
            char charValue = peekChar.charValue();
            if (charValue == '[') {
                return 1;
            }
            if (charValue == ']') {
                return 2;
            }
            if (charValue == '{') {
                return 3;
            }
            if (charValue == '}') {
                return 4;
            }
            if (charValue != '\"') {
                if (charValue == 'n') {
                    return 9;
                }
                if (charValue == 't' || charValue == 'f') {
                    return 8;
                }
                if (('0' <= charValue && charValue < ':') || charValue == '-') {
                    return 7;
                }
            }
            return 6;
        }
        return 10;
    }

    public final Character peekChar() throws IOException {
        if (fill()) {
            return Character.valueOf(this.buffer[this.pos]);
        }
        return null;
    }

    public final void skipString() throws IOException {
        // Expects pos just past an opening quote and consumes up to and including the closing
        // quote; escaped chars are stepped over so \" does not end the string.
        while (fill()) {
            char[] cArr = this.buffer;
            int i = this.pos;
            this.pos = i + 1;
            if (cArr[i] == '\"') {
                return;
            }
            if (cArr[i] == '\\') {
                if (fill()) {
                    this.pos++;
                }
            }
        }
    }

    public final void skipValue() throws IOException {
        skipWhitespace();
        Character peekChar = peekChar();
        if (peekChar == null) {
            return;
        }
        char charValue = peekChar.charValue();
        if (charValue == '\"') {
            nextString();
            return;
        }
        if (charValue != '[' && charValue != '{') {
            // A scalar runs until a comma, a closing bracket, or any char at or below space, which
            // is left unconsumed.
            while (fill()) {
                char c = this.buffer[this.pos];
                if (c == ',' || c == '}' || c == ']' || c <= ' ') {
                    return;
                }
                this.pos++;
            }
            return;
        }
        // Only brackets of the opening kind change the nesting depth
        char close = charValue == '[' ? ']' : '}';
        this.pos++;
        int depth = 1;
        // Strings go through skipString so brackets inside them do not count. For example,
        // {"a":{"b":1}} takes depth 1 to 2 and back to 0. The loop also stops when input runs out.
        while (depth > 0 && fill()) {
            char c = this.buffer[this.pos++];
            if (c == '\"') {
                skipString();
            } else if (c == charValue) {
                depth++;
            } else if (c == close) {
                depth--;
            }
        }
    }
}
