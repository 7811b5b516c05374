/*
 * Exposes the groups of a regex Matcher as a list, where group 0 is the whole match and get
 * returns null for a group that took no part in the match.
 */
package com.quavadex.launcher;

import kotlin.ranges.IntRange;
import java.util.Iterator;
import java.util.regex.Matcher;

public final class MatchGroupList2 extends kotlin.collections.AbstractList {
    public final MatcherSequence matchResult;

    public MatchGroupList2(MatcherSequence matcherSequence) {
        this.matchResult = matcherSequence;
    }

    @Override
    public final int getSize() {
        // Group 0 plus each capture group, so the size is never below one, which is why isEmpty
        // returns false.
        return matchResult.matcher.groupCount() + 1;
    }

    @Override
    public final MatchGroup get(int i) {
        Matcher res = matchResult.matcher;
        IntRange matchRange = MathUtils.rangeUntil(res.start(i), res.end(i));
        // Matcher reports -1 as the start of a group that did not match, which gives a range with
        // a negative first.
        if (matchRange.getFirst() >= 0) {
            String group = res.group(i);
            return new MatchGroup(group, matchRange);
        }
        return null;
    }

    @Override
    public final boolean contains(Object obj) {
        // null is passed on to super, and any other non-MatchGroup object is never contained.
        if (obj == null ? false : !(obj instanceof MatchGroup)) {
            return false;
        }
        MatchGroup matchGroup = (MatchGroup) obj;
        // A MatchGroup or null is looked up through the inherited element comparison.
        return super.contains(matchGroup);
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final Iterator iterator() {
        MappedIterator sequence;
        // Iterates indices 0 to size-1, mapped through get.
        IntRange range = new IntRange(0, size() - 1);
        SwitchableIterable indices = new SwitchableIterable(0, range);
        KindedIterable mapped = new KindedIterable(indices, new IndexMapper(4, MatchGroupList2.this), 3);
        sequence = new MappedIterator(mapped);
        return sequence;
    }
}
