/*
 * One Comparator whose comparatorType picks one of sixteen orderings over unrelated element types.
 * Codes 0 to 14 each have their own case, and any other code falls to a timestamp order. Arguments
 * are cast without checks, so sorting with the wrong code fails with ClassCastException. Case 5
 * builds further instances with codes 7 and 8 to pick and compare the best candidate of each list.
 */
package com.quavadex.launcher;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class SortComparator2 implements Comparator {
    public final int comparatorType;

    public SortComparator2(int i) {
        this.comparatorType = i;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.comparatorType) {
            case 0: {
                TrackFormat format = (TrackFormat) o1;
                // Descending by bitrate: the higher bitrate sorts first.
                return ((TrackFormat) o2).bitrate - format.bitrate;
            }
            case 1:
                // The arguments are swapped, so higher scores come first.
                return Integer.compare(((ScoredItem) o2).score, ((ScoredItem) o1).score);
            case 2: {
                int first = ((Integer) o1).intValue();
                int second = ((Integer) o2).intValue();
                // -1 sorts before every other value, and the rest go in ascending order; for
                // example 3, -1, 1 sorts to -1, 1, 3.
                if (first == -1) {
                    if (second != -1) {
                        return -1;
                    }
                } else if (second == -1) {
                    return 1;
                }
                return first - second;
            }
            case 3:
                // Lists compare by the rank of their first element, in ascending order; an empty
                // list throws.
                return Integer.compare(((RankedItem) ((List) o1).get(0)).rank, ((RankedItem) ((List) o2).get(0)).rank);
            case 4: {
                List list = (List) o1;
                List otherList = (List) o2;
                // Lists compare by their largest ScoreKey; Collections.max throws
                // NoSuchElementException on an empty list.
                return ((ScoreKey) Collections.max(list)).compareTo((ScoreKey) Collections.max(otherList));
            }
            case 5: {
                List list = (List) o1;
                List otherList = (List) o2;
                // The first nonzero step decides: first the best candidates under order 7, then
                // the list sizes, then the maxima under order 8.
                return ComparisonResults.of(Candidate.compareCandidates((Candidate) Collections.max(list, new SortComparator2(7)), (Candidate) Collections.max(otherList, new SortComparator2(7)))).compareInts(list.size(), otherList.size()).compareObjects((Candidate) Collections.max(list, new SortComparator2(8)), (Candidate) Collections.max(otherList, new SortComparator2(8)), new SortComparator2(8)).getZero();
            }
            case 6:
                return ((RankKey) ((List) o1).get(0)).compareTo((RankKey) ((List) o2).get(0));
            case 7:
                return Candidate.compareCandidates((Candidate) o1, (Candidate) o2);
            case 8: {
                Candidate candidate = (Candidate) o1;
                Candidate other = (Candidate) o2;
                boolean pinned = candidate.pinned;
                int priority = candidate.priority;
                // Natural order applies only when the first candidate is pinned and ascending. In
                // every other case the reversed order is used, for sortKey and then for priority.
                Comparator ordering = pinned && candidate.ascending ? SortDefaults.defaultOrder : SortDefaults.defaultOrder.reversed();
                candidate.source.getClass();
                return OrderingChain.ACTIVE.compareObjects(candidate.sortKey, other.sortKey, ordering).compareObjects(priority, other.priority, ordering).getZero();
            }
            case 9: {
                byte[] bytes = (byte[]) o1;
                byte[] otherBytes = (byte[]) o2;
                // Shorter arrays sort first. Arrays of equal length compare byte by byte as signed
                // values, so {1, 2} against {1, 5} returns -3.
                if (bytes.length == otherBytes.length) {
                    for (int index = 0; index < bytes.length; index++) {
                        if (bytes[index] != otherBytes[index]) {
                            return bytes[index] - otherBytes[index];
                        }
                    }
                    return 0;
                }
                return bytes.length - otherBytes.length;
            }
            case 10:
                return ((PointerState) o1).position - ((PointerState) o2).position;
            case 11:
                return Float.compare(((PointerState) o1).scale, ((PointerState) o2).scale);
            case 12: {
                ListingKey listingKey = (ListingKey) o1;
                ListingKey otherKey = (ListingKey) o2;
                // Sorts by count, highest first, then by label and name in ascending order to
                // break ties.
                int compare = Integer.compare(otherKey.count, listingKey.count);
                if (compare == 0 && (compare = listingKey.label.compareTo(otherKey.label)) == 0) {
                    return listingKey.name.compareTo(otherKey.name);
                }
                return compare;
            }
            case 13: {
                ListingKey listingKey = (ListingKey) o1;
                ListingKey otherKey = (ListingKey) o2;
                // Index, label and name are all compared with the arguments swapped, so each key
                // sorts in descending order.
                int compare = Integer.compare(otherKey.index, listingKey.index);
                if (compare == 0 && (compare = otherKey.label.compareTo(listingKey.label)) == 0) {
                    return otherKey.name.compareTo(listingKey.name);
                }
                return compare;
            }
            case 14:
                // Ascending by count.
                return Integer.compare(((SizedItem) o1).count, ((SizedItem) o2).count);
            default:
                // Any other code orders by timestamp, earliest first.
                return Long.compare(((TimedItem) o1).timestamp, ((TimedItem) o2).timestamp);
        }
    }
}
