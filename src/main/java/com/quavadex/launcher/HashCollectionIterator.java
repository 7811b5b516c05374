/*
 * Walks a HashStorage slot by slot and returns keys, MapEntryView entries or values depending on
 * kind; it also lets the caller remove the item last returned. next and remove both compare the
 * storage's modCount with the count this iterator expects. A modCount change not made through this
 * iterator therefore stops iteration with ConcurrentModificationException.
 */
package com.quavadex.launcher;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class HashCollectionIterator implements Iterator {
  public final int kind;
  public final HashStorage source;
  public int expectedModCount;
  public int lastReturned;
  public int nextIndex;
  public final HashStorage collection;

  public HashCollectionIterator(HashStorage hashSplitter, int i) {
    this.kind = i;
    this.source = hashSplitter;
    this.collection = hashSplitter;
    this.expectedModCount = hashSplitter.modCount;
    // An empty storage starts at -1, so hasNext is false at once; otherwise iteration starts at
    // slot 0.
    this.nextIndex = hashSplitter.isEmpty() ? -1 : 0;
    this.lastReturned = -1;
  }

  @Override
  public final boolean hasNext() {
    return this.nextIndex >= 0;
  }

  @Override
  public final Object next() {
    HashStorage hashSplitter = this.collection;
    if (hashSplitter.modCount != this.expectedModCount) {
      throw new ConcurrentModificationException();
    }
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    int i = this.nextIndex;
    this.lastReturned = i;
    int i2 = this.kind;
    HashStorage hashSplitter2 = this.source;
    // kind 0 yields keys, 1 yields entries, anything else yields values
    Object entry = i2 != 0 ? i2 != 1 ? hashSplitter2.valuesArray()[i] : new MapEntryView(hashSplitter2, i) : hashSplitter2.keysArray()[i];
    int i3 = this.nextIndex + 1;
    // Reaching length stores -1, the end marker that hasNext checks.
    this.nextIndex = i3 >= hashSplitter.length ? -1 : i3;
    return entry;
  }

  @Override
  public final void remove() {
    HashStorage hashSplitter = this.collection;
    int i = hashSplitter.modCount;
    int i2 = this.expectedModCount;
    if (i != i2) {
      throw new ConcurrentModificationException();
    }
    if (this.lastReturned >= 0) {
      // expectedModCount is raised by 32 before the removal. The next check passes only if
      // HashStorage.remove raises modCount by that same amount.
      this.expectedModCount = i2 + 32;
      hashSplitter.remove(hashSplitter.keysArray()[this.lastReturned]);
      this.nextIndex--;
      this.lastReturned = -1;
      return;
    }
    Logger2.throwIllegalState("no calls to next() since the last call to remove()");
  }
}
