/*
 * A checked exception type with no fields, message or constructors of its own, so callers can only
 * tell it apart by its type.
 */
package com.quavadex.launcher;

public final class ClosedException extends Exception {}
