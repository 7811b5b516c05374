package com.quavadex.launcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A compiled regular expression; the int form passes java.util.regex.Pattern flags.
 */
public final class PatternChecker {
    public final Pattern pattern;

    public PatternChecker(String regex) {
        this(regex, 0);
    }

    public PatternChecker(String regex, int flags) {
        this.pattern = Pattern.compile(regex, flags);
    }

    public final Matcher matcher(CharSequence input) {
        return pattern.matcher(input);
    }

    /** True when the pattern occurs anywhere in the input. */
    public final boolean containsMatchIn(CharSequence input) {
        return pattern.matcher(input).find();
    }

    @Override
    public final String toString() {
        return pattern.toString();
    }
}
