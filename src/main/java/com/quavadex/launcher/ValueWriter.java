package com.quavadex.launcher;

/**
 * Marker for the DER value types (DerType) that write values back through a writer.
 */
public interface ValueWriter {
}
