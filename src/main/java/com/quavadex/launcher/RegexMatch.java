package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * One regex match: the matched range and the text of every group (group 0 is the whole match; a
 * group that took no part is the empty string).
 */
public final class RegexMatch {
    public final int start;
    public final int end;
    public final List<String> groupValues;

    public RegexMatch(Matcher matcher) {
        this.start = matcher.start();
        this.end = matcher.end();
        ArrayList<String> groups = new ArrayList<>(matcher.groupCount() + 1);
        for (int i = 0; i <= matcher.groupCount(); i++) {
            String group = matcher.group(i);
            groups.add(group == null ? "" : group);
        }
        this.groupValues = groups;
    }

    /** The first match at or after from in input, or null when there is none. */
    public static RegexMatch find(Matcher matcher, int from, CharSequence input) {
        if (!matcher.find(from)) {
            return null;
        }
        return new RegexMatch(matcher);
    }

    public List<String> getGroupValues() {
        return groupValues;
    }

    public String getValue() {
        return groupValues.get(0);
    }
}
