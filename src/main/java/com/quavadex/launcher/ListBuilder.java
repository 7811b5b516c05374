package com.quavadex.launcher;

import java.util.Objects;

/** A builder for an immutable list. */
public final class ListBuilder extends ArrayBuilder {

  /**
   * Creates a new builder.
   *
   * @param initialCapacity the capacity of the builder
   */
  public ListBuilder(int initialCapacity) {
    super(initialCapacity);
  }
  @Override
  public final ArrayBuilder add(Object element) {
    // Null elements are rejected here, so build can require a non-null first element.
    Objects.requireNonNull(element);
    addElement(element);
    return this;
  }

  /**
   * Returns the new list.
   */
  public final ImmutableSet build() {
    // Zero and one element get their own list types; only larger sizes pass the contents array on.
    switch (size) {
      case 0:
        return RegularImmutableList.EMPTY_LIST;
      case 1:
        Object singleElement = Objects.requireNonNull(contents[0]);
        return new SingleElementSet(singleElement);
      default:
        ImmutableSet result = ImmutableSet.fromArray(size, contents);
        size = result.size();
        forceCopy = true;
        return result;
    }
  }
}
