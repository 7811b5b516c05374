/*
 * Lazily splits a character sequence at each character accepted by the splitter's CharPredicate,
 * buffering one token ahead. hasNext scans from searchPos, stores the token in nextToken and marks
 * it ready. next hands the token over and resets the state so the following call scans again.
 * Empty tokens between adjacent delimiters are kept.
 */
package com.quavadex.launcher;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class DelimitedSplitIterator implements Iterator {
    /**
     * Number of tokens allowed before the remainder is returned whole; e.g. a limit of 2 on
     * "a,b,c" yields "a" and then "b,c".
     */
    public int limit;
    public int searchPos;
    public final Splitter splitStrategy;
    public String nextToken;
    public final CharSequence input;
    /**
     * State 1 is set once a token is buffered, 2 asks for a new token, 3 marks the end of input
     * and 4 marks a scan in progress.
     */
    public int state;

    public DelimitedSplitIterator(Splitter splitStrategy, LyricsProvider lyricsProvider, CharSequence charSequence) {
        this.splitStrategy = splitStrategy;
        this.state = 2;
        this.searchPos = 0;
        this.limit = Integer.MAX_VALUE;
        this.input = charSequence;
    }

    @Override
    public final boolean hasNext() {
        int i;
        int matches;
        int i2;
        String substring;
        int i3 = this.state;
        // Seeing state 4 here means hasNext was re-entered while a scan was still running.
        if (i3 == 4) {
            Unreachable.fail();
            return false;
        }
        switch (FilterModeKt.toZeroBased(i3)) {
            case 0:
                return true;
            case 1:
            default:
                // Marked as computing before the scan starts, so a re-entrant call is caught by
                // the check above.
                this.state = 4;
                int i4 = this.searchPos;
                while (true) {
                    int i5 = this.searchPos;
                    if (i5 == -1) {
                        this.state = 3;
                        substring = null;
                        break;
                    }
                    CharSequence charSequence = this.input;
                    // The strategy must be a CharPredicate, otherwise this cast throws
                    // ClassCastException.
                    CharPredicate charPredicate = (CharPredicate) this.splitStrategy.strategy;
                    int length = charSequence.length();
                    IndexChecks.checkBounds(i5, length);
                    while (true) {
                        if (i5 < length) {
                            if (charPredicate.matches(charSequence.charAt(i5))) {
                                i2 = i5;
                                break;
                            }
                            i5++;
                        } else {
                            i2 = -1;
                            break;
                        }
                    }
                    // No delimiter is left, so the token runs to the end of the input and
                    // searchPos becomes -1, which makes the next call report exhaustion.
                    if (i2 == -1) {
                        this.searchPos = -1;
                        i = charSequence.length();
                    } else {
                        // Skips the single-character delimiter; e.g. on "a,,b" the first scan
                        // finds ',' at 1, yielding "a" and resuming at 2, where the next ','
                        // yields "" and the last scan yields "b".
                        this.searchPos = i2 + 1;
                        i = i2;
                    }
                    matches = this.searchPos;
                    if (matches != i4) {
                        if (i4 < i) {
                            charSequence.charAt(i4);
                        }
                        if (i > i4) {
                            charSequence.charAt(i - 1);
                        }
                        int i6 = this.limit;
                        // With only one token left, the rest of the input from the token start is
                        // returned unsplit.
                        if (i6 == 1) {
                            this.searchPos = -1;
                            i = charSequence.length();
                            if (i > i4) {
                                charSequence.charAt(i - 1);
                            }
                        } else {
                            this.limit = i6 - 1;
                        }
                        substring = charSequence.subSequence(i4, i).toString();
                        break;
                    }
                    int i7 = matches + 1;
                    this.searchPos = i7;
                    if (i7 > charSequence.length()) {
                        this.searchPos = -1;
                    }
                }
                this.nextToken = substring;
                if (this.state != 3) {
                    this.state = 1;
                    return true;
                }
                return false;
            case 2:
                return false;
        }
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Resetting to state 2 makes the next hasNext call scan for a new token instead of
        // returning the buffered one again.
        this.state = 2;
        String str = this.nextToken;
        this.nextToken = null;
        return str;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
