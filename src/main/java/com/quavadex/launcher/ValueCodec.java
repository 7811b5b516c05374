package com.quavadex.launcher;

import java.io.EOFException;
import java.net.ProtocolException;
import java.util.ArrayList;

/**
 * DER value with a fixed tag class and tag; codec decodes and encodes its content.
 */
public final class ValueCodec {
    public final String name;
    public final int tagClass;
    public final long tag;
    public final ResponseReader codec;

    public ValueCodec(String name, int tagClass, long tag, ResponseReader codec) {
        this.name = name;
        this.tagClass = tagClass;
        this.tag = tag;
        this.codec = codec;
    }

    /**
     * Wraps the adapter's element in an explicit context-specific box (tag class 128) with the
     * given name and tag: the box's content is the whole inner element, header included.
     */
    public static ValueCodec explicitBox(final TypeAdapter adapter, String name, long tag) {
        return new ValueCodec(name, 128, tag, new ResponseReader() {
            @Override
            public Object read(DerInput reader) throws EOFException, ProtocolException {
                return adapter.read(reader);
            }

            @Override
            public void deliver(writer writer, Object value) {
                adapter.write(writer, value);
            }
        });
    }

    public boolean matches(DerHeader header) {
        return header.tagClass == this.tagClass && header.tag == this.tag;
    }

    /**
     * The next element must carry this tag. Its content is decoded within its own length, and the
     * reader's limit and name stack are restored afterwards.
     */
    public Object read(DerInput reader) throws EOFException, ProtocolException {
        DerHeader header = reader.peek();
        if (header == null || !matches(header)) {
            throw new ProtocolException("expected " + this + " but was " + header + " at " + reader);
        }
        ArrayList names = reader.names;
        reader.key = null;
        long previousLimit = reader.limit;
        boolean previousConstructed = reader.constructed;
        long newLimit = header.length != -1L ? reader.byteCount() + header.length : -1L;
        if (previousLimit != -1L && newLimit > previousLimit) {
            throw new ProtocolException("enclosed object too large");
        }
        reader.limit = newLimit;
        reader.constructed = header.enabled;
        names.add(this.name);
        try {
            Object result = this.codec.read(reader);
            if (newLimit != -1L && reader.byteCount() > newLimit) {
                throw new ProtocolException("unexpected byte count at " + reader);
            }
            return result;
        } finally {
            reader.key = null;
            reader.limit = previousLimit;
            reader.constructed = previousConstructed;
            names.remove(names.size() - 1);
        }
    }

    public void write(writer writer, Object value) {
        writer.writeTagged(this.name, this.tagClass, this.tag, () -> this.codec.deliver(writer, value));
    }

    @Override
    public String toString() {
        return this.name + " [" + this.tagClass + "/" + this.tag + "]";
    }
}
