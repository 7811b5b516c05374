/*
 * Declares a final class with no fields, constructors or methods of its own.
 */
package com.quavadex.launcher;

public final class EmptyHolder {
}
