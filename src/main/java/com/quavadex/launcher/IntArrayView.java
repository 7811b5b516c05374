/*
 * Presents a slice of an int array, from startIndex inclusive to endIndex exclusive, as a
 * fixed-size List of boxed Integers. get boxes each element, and set writes straight into the
 * shared array. subList returns another view over the same array, so a change made through any
 * view shows in all of them and in the array itself. Search, equals and hashCode work on the raw
 * ints without boxing.
 */
package com.quavadex.launcher;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class IntArrayView extends AbstractList implements RandomAccess, Serializable {
    /**
     * Backing array, shared with whoever created the view and with every sub-view; it is never
     * copied.
     */
    public final int[] data;
    public final int startIndex;
    public final int endIndex;

    public IntArrayView(int startIndex, int endIndex, int[] data) {
        this.data = data;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final int size() {
        return this.endIndex - this.startIndex;
    }

    @Override
    public final Object get(int index) {
        oc0.f(index, size());
        // Maps the view index to an array position. For example, with startIndex 2, get(1) reads
        // data[3].
        return Integer.valueOf(this.data[this.startIndex + index]);
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final Object set(int index, Object element) {
        // The unboxing cast throws ClassCastException for a non-Integer element and
        // NullPointerException for null, before anything is written.
        Integer value = (Integer) element;
        oc0.f(index, size());
        int[] array = this.data;
        int position = this.startIndex + index;
        // The old value is kept so the List contract of returning the replaced element holds.
        int previous = array[position];
        array[position] = value;
        return Integer.valueOf(previous);
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Fast path that compares the raw ints of two views without boxing. Any other list goes
        // through AbstractList's element-by-element equality.
        if (other instanceof IntArrayView) {
            IntArrayView otherView = (IntArrayView) other;
            int size = size();
            if (otherView.size() != size) {
                return false;
            }
            for (int i = 0; i < size; i++) {
                if (this.data[this.startIndex + i] != otherView.data[otherView.startIndex + i]) {
                    return false;
                }
            }
            return true;
        }
        return super.equals(other);
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        oc0.h(fromIndex, toIndex, size());
        // Equal bounds return the shared empty list, so subList never builds a zero-length view.
        if (fromIndex == toIndex) {
            return Collections.EMPTY_LIST;
        }
        int[] array = this.data;
        int offset = this.startIndex;
        // Bounds are relative to this view. For example, with startIndex 4, subList(1, 3) gives a
        // view over data[5] and data[6].
        return new IntArrayView(fromIndex + offset, offset + toIndex, array);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(size() * 5);
        sb.append('[');
        // The first element is written before the loop so that only the later ones get a ", "
        // prefix. For example, data {5, 6, 7} with start 0 and end 3 gives [5, 6, 7].
        sb.append(this.data[this.startIndex]);
        int index = this.startIndex + 1;
        int end = this.endIndex;
        if (index < end) {
            while (true) {
                sb.append(", ");
                sb.append(this.data[index]);
                if (index == end - 1) {
                    break;
                }
                index++;
            }
        }
        sb.append(']');
        return sb.toString();
    }

    @Override
    public final boolean contains(Object element) {
        if (element instanceof Integer) {
            int intValue = ((Number) element).intValue();
            int index = this.startIndex;
            int end = this.endIndex;
            int start = index;
            while (true) {
                if (index >= end) {
                    index = -1;
                    break;
                } else if (this.data[index] == intValue) {
                    break;
                } else {
                    index++;
                }
            }
            // Uses the same scan as indexOf; the element counts as found when the relative index
            // is not -1.
            return (index == -1 ? -1 : index - start) >= 0;
        }
        return false;
    }

    @Override
    public final int indexOf(Object element) {
        if (element instanceof Integer) {
            int intValue = ((Number) element).intValue();
            int index = this.startIndex;
            int end = this.endIndex;
            int start = index;
            while (true) {
                if (index >= end) {
                    index = -1;
                    break;
                } else if (this.data[index] == intValue) {
                    break;
                } else {
                    index++;
                }
            }
            // The result is relative to the slice. For example, with startIndex 2 and the match at
            // data[5], it returns 3.
            return index == -1 ? -1 : index - start;
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (element instanceof Integer) {
            int intValue = ((Number) element).intValue();
            int start = this.startIndex;
            // Scans from the end, so the last match is the first one returned.
            for (int index = this.endIndex - 1; index >= start; index--) {
                if (this.data[index] == intValue) {
                    return index - start;
                }
            }
            return -1;
        }
        return -1;
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        for (int index = this.startIndex; index < this.endIndex; index++) {
            // Uses the same 31-multiplier formula as List.hashCode, and an Integer hashes to its
            // own value, so this view hashes the same as any equal List.
            hash = (hash * 31) + this.data[index];
        }
        return hash;
    }
}
