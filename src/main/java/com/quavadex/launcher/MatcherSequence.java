/*
 * Wraps a regex Matcher and its input, building the match iterator at construction and the match
 * list lazily.
 */
package com.quavadex.launcher;

import java.util.List;
import java.util.regex.Matcher;

public final class MatcherSequence {
    public final Matcher matcher;
    public final CharSequence input;
    public final MatchGroupList2 matchIterator;
    public MatchGroupList matchList;
    public MatcherSequence(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
        this.matchIterator = new MatchGroupList2(this);
    }

    public final List getMatches() {
        // The list is built on the first call and reused, so every call returns the same list
        // instance.
        if (this.matchList == null) {
            this.matchList = new MatchGroupList(this);
        }
        MatchGroupList list = this.matchList;
        list.getClass();
        return list;
    }
}
