/*
 * Static helpers that copy, slice, join and size collections. Each builds and returns a fresh
 * ArrayList, LinkedHashSet or String, so the caller's collection is never modified. sortedWith,
 * sortedBy and toList all route through toMutableList, and both plus overloads copy before
 * appending. The protected constructor lets a subclass inherit these helpers under its own name.
 */
package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Kotlin-style collection helpers: sorted copies, first/last, take, plus, set and list copies,
 * joinToString and HashMap capacity for an expected size.
 */
public class CollectionUtils {

    /**
     * Protected rather than private so a subclass can be declared and add further static helpers
     * alongside these.
     */
    protected CollectionUtils() {
    }

    /** A new list with the elements sorted by comparator (stable). */
    public static <T> List<T> sortedWith(Iterable<? extends T> items, Comparator<? super T> comparator) {
        // Sorting a copy leaves items untouched, and Collections.sort keeps equal elements in
        // their input order.
        ArrayList<T> list = toMutableList(items);
        Collections.sort(list, comparator);
        return list;
    }

    /**
     * Only delegates; the comparator already carries whatever key the caller sorts by.
     */
    public static <T> List<T> sortedBy(Iterable<? extends T> items, Comparator<? super T> comparator) {
        return sortedWith(items, comparator);
    }

    public static <T> ArrayList<T> toMutableList(Iterable<? extends T> items) {
        // A Collection's size presizes the list to avoid regrowth; any other Iterable starts from
        // the default capacity.
        ArrayList<T> list = items instanceof Collection ? new ArrayList<T>(((Collection<? extends T>) items).size()) : new ArrayList<T>();
        for (T item : items) {
            list.add(item);
        }
        return list;
    }

    public static <T> List<T> toList(Iterable<? extends T> items) {
        return toMutableList(items);
    }

    public static <T> Set<T> toSet(Iterable<? extends T> items) {
        // LinkedHashSet drops duplicates and keeps first-seen order, so [b, a, b] gives {b, a}.
        LinkedHashSet<T> set = new LinkedHashSet<>();
        for (T item : items) {
            set.add(item);
        }
        return set;
    }

    public static <T> T first(List<? extends T> list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return list.get(0);
    }

    public static <T> T firstOrNull(List<? extends T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T last(List<? extends T> list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return list.get(list.size() - 1);
    }

    /** The first n elements (all of them when there are fewer). */
    public static <T> List<T> take(Iterable<? extends T> items, int n) {
        if (n < 0) {
            throw new IllegalArgumentException("Requested element count " + n + " is less than zero.");
        }
        ArrayList<T> list = new ArrayList<>();
        // n of zero returns before any iteration starts, so items is not read at all.
        if (n == 0) {
            return list;
        }
        for (T item : items) {
            list.add(item);
            // Stopping once n elements are held means a long or endless iterable is read only n
            // items; n = 2 over [a, b, c] breaks right after b.
            if (list.size() == n) {
                break;
            }
        }
        return list;
    }

    public static <T> ArrayList<T> plus(Collection<? extends T> items, Iterable<? extends T> more) {
        ArrayList<T> list = new ArrayList<>(items);
        for (T item : more) {
            list.add(item);
        }
        return list;
    }

    public static <T> ArrayList<T> plus(Collection<? extends T> items, T element) {
        // Capacity size + 1 holds the copied items and the appended element without regrowing.
        ArrayList<T> list = new ArrayList<>(items.size() + 1);
        list.addAll(items);
        list.add(element);
        return list;
    }

    public static <T> ArrayList<T> plusElement(Collection<? extends T> items, T element) {
        return plus(items, element);
    }

    /**
     * Joins the elements with separator, each mapped through transform when given. Bit 4 (value
     * 32) of mask means no transform; the other optional parts (prefix, postfix, limit) keep their
     * defaults.
     */
    public static String joinToString(Iterable<?> items, String separator, UnaryFunction transform, int mask) {
        if ((mask & 32) != 0) {
            transform = null;
        }
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (Object item : items) {
            // The separator goes before every element but the first: [a, b, c] with ", " gives "a,
            // b, c", and an empty input gives "".
            if (++count > 1) {
                sb.append(separator);
            }
            if (transform != null) {
                sb.append((CharSequence) transform.invoke(item));
            } else if (item == null || item instanceof CharSequence) {
                sb.append((CharSequence) item);
            } else if (item instanceof Character) {
                sb.append(((Character) item).charValue());
            } else {
                sb.append(item.toString());
            }
        }
        return sb.toString();
    }

    /** Position of element in iteration order, or -1. */
    public static int indexOf(Iterable<?> items, Object element) {
        // Lists use their own indexOf; other iterables are walked while counting positions.
        if (items instanceof List) {
            return ((List<?>) items).indexOf(element);
        }
        int index = 0;
        for (Object item : items) {
            if (ObjectUtils.areEqual(item, element)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /** A HashMap capacity that holds expectedSize entries without rehashing. */
    public static int mapCapacity(int expectedSize) {
        // A negative size is returned unchanged, and sizes below 3 just get one extra slot, so 2
        // gives 3.
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            // Divides by the 0.75 load factor and adds one, so 12 gives 17; from 1073741824 upward
            // the result is capped at Integer.MAX_VALUE.
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }
}
