/*
 * Final subclass of AtomicTarget that adds no fields or methods.
 */
package com.quavadex.launcher;

public final class DefaultHolder extends AtomicTarget {
}
