package com.quavadex.launcher;

import java.io.EOFException;
import java.net.ProtocolException;

/**
 * Reads and writes one kind of DER value.
 */
public interface TypeAdapter {
    ValueCodec createValue(String text, long position);

    Object read(DerInput reader) throws EOFException, ProtocolException;

    void write(writer writer, Object value);

    boolean matches(DerHeader tag);
}
