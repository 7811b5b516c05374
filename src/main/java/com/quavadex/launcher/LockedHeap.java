package com.quavadex.launcher;

/**
 * A binary min-heap of delayed tasks ordered by due time; callers lock the heap around every
 * operation. Each task knows its slot (heapIndex) so it can be removed directly.
 */
public abstract class LockedHeap {
    public DelayedTask2[] elements;
    public int size;

    /** The earliest task, or null. */
    public final DelayedTask2 peek() {
        return elements != null && size > 0 ? elements[0] : null;
    }

    public final boolean isEmpty() {
        return size == 0;
    }

    /** Removes and returns the task in slot index. */
    public final DelayedTask2 removeAt(int index) {
        DelayedTask2[] a = elements;
        size--;
        if (index < size) {
            swap(index, size);
            int parent = (index - 1) / 2;
            if (index > 0 && a[index].compareTo(a[parent]) < 0) {
                swap(index, parent);
                siftUp(parent);
            } else {
                siftDown(index);
            }
        }
        DelayedTask2 result = a[size];
        result.setHeap(null);
        result.heapIndex = -1;
        a[size] = null;
        return result;
    }

    protected final void siftUp(int index) {
        while (index > 0) {
            int parent = (index - 1) / 2;
            if (elements[parent].compareTo(elements[index]) <= 0) {
                return;
            }
            swap(index, parent);
            index = parent;
        }
    }

    protected final void siftDown(int index) {
        while (true) {
            int child = 2 * index + 1;
            if (child >= size) {
                return;
            }
            if (child + 1 < size && elements[child + 1].compareTo(elements[child]) < 0) {
                child++;
            }
            if (elements[index].compareTo(elements[child]) <= 0) {
                return;
            }
            swap(index, child);
            index = child;
        }
    }

    private void swap(int i, int j) {
        DelayedTask2 ni = elements[j];
        DelayedTask2 nj = elements[i];
        elements[i] = ni;
        elements[j] = nj;
        ni.heapIndex = i;
        nj.heapIndex = j;
    }
}
