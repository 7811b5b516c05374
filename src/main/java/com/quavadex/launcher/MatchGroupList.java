/*
 * Read-only list view over a regex matcher's groups: index 0 is the whole match, there are
 * groupCount() plus one entries, and a group that did not match reads as an empty string.
 */
package com.quavadex.launcher;

public final class MatchGroupList extends ReadOnlyList {
    public final MatcherSequence matcher;

    public MatchGroupList(MatcherSequence matcherSequence) {
        this.matcher = matcherSequence;
    }

    @Override
    public final int count() {
        // For a pattern with two groups count() is 3; the matcher must hold a current match, or
        // group(i) throws IllegalStateException.
        return this.matcher.matcher.groupCount() + 1;
    }

    @Override
    public final boolean contains(Object obj) {
        // Non-String arguments short-circuit to false or -1 without calling the superclass search.
        return obj instanceof String ? super.contains((String) obj) : false;
    }

    @Override
    public final Object get(int i) {
        String group = this.matcher.matcher.group(i);
        return group == null ? "" : group;
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof String) {
            return super.indexOf((String) obj);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof String) {
            return super.lastIndexOf((String) obj);
        }
        return -1;
    }
}
