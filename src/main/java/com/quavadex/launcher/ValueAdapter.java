/*
 * Two DER type adapters chosen by kind. Kind 0 reads any tagged element as raw bytes into a
 * TypedValue and writes it back under the same tag. The other kind maps a time held as a Long to
 * UTCTime or GeneralizedTime. Reading any-typed values narrows the reader's limit, constructed
 * flag and names path for one element, then restores them.
 */
package com.quavadex.launcher;

import java.io.EOFException;
import java.net.ProtocolException;
import java.util.ArrayList;

public final class ValueAdapter implements TypeAdapter {
    public final int kind;

    public ValueAdapter(int i) {
        this.kind = i;
    }

    @Override
    public final ValueCodec createValue(String text, long position) {
        switch (this.kind) {
            case 0:
                // Both kinds build the explicit box the same way.
                return ValueCodec.explicitBox(this, text, position);
            default:
                return ValueCodec.explicitBox(this, text, position);
        }
    }

    @Override
    public final Object read(DerInput reader) throws EOFException, ProtocolException {
        switch (this.kind) {
            case 0:
                ArrayList names = reader.names;
                // After peek, reader.key holds the next header; null means no element is left to
                // read.
                if (reader.peek() == null) {
                    throw new ProtocolException("expected a value");
                }
                DerHeader track = reader.key;
                long length = track.length;
                // Clearing key marks the header as used, so the next peek reads a new one.
                reader.key = null;
                long previousLimit = reader.limit;
                boolean previousEnabled = reader.constructed;
                // Example: 10 bytes already read and a length of 5 give a limit of 15; a length of
                // -1 leaves the element unbounded.
                long newLimit = length != -1L ? reader.byteCount() + length : -1L;
                // A child element may not run past the end of its parent.
                if (previousLimit != -1L && newLimit > previousLimit) {
                    throw new ProtocolException("enclosed object too large");
                }
                reader.limit = newLimit;
                reader.constructed = track.enabled;
                // "ANY" is pushed onto the path used in error messages while this element is read.
                names.add("ANY");
                try {
                    // bytesLeft is measured against the new limit, so exactly the element's
                    // content is captured.
                    Base64Source bytes = reader.source.readByteString(reader.bytesLeft());
                    return new TypedValue(track.tagClass, track.tag, track.enabled, track.length, bytes);
                } finally {
                    // The finally restores the outer limit, flag and path even when reading fails,
                    // so the enclosing element can carry on.
                    reader.key = null;
                    reader.limit = previousLimit;
                    reader.constructed = previousEnabled;
                    names.remove(names.size() - 1);
                }
            default:
                DerHeader nextTag = reader.peek();
                if (nextTag == null) {
                    throw new ProtocolException("expected time but was exhausted at " + reader);
                }
                long tag = nextTag.tag;
                int tagClass = nextTag.tagClass;
                ValueCodec utcTime = TimeCodecs.UTC_TIME;
                // A codec is chosen only when both the tag class and the tag number match.
                if (tagClass == utcTime.tagClass && tag == utcTime.tag) {
                    return Long.valueOf(((Number) utcTime.read(reader)).longValue());
                }
                ValueCodec generalizedTime = TimeCodecs.GENERALIZED_TIME;
                if (tagClass != generalizedTime.tagClass || tag != generalizedTime.tag) {
                    MultiModeHandler.throwProtocolException("expected time but was ", nextTag, reader);
                    return null;
                }
                return Long.valueOf(((Number) generalizedTime.read(reader)).longValue());
        }
    }

    @Override
    public final void write(writer writer, Object value) {
        switch (this.kind) {
            case 0:
                TypedValue typedValue = (TypedValue) value;
                // The value is written back under its own class and tag, and TypedValueWriter
                // supplies the body.
                writer.writeTagged("ANY", typedValue.tagClass, typedValue.tag, new TypedValueWriter(writer, typedValue));
                return;
            default:
                long longValue = ((Number) value).longValue();
                // UTCTime covers the years 1950 up to 2050; anything else is written as GeneralizedTime
                if (-631152000000L <= longValue && longValue < 2524608000000L) {
                    TimeCodecs.UTC_TIME.write(writer, Long.valueOf(longValue));
                    return;
                } else {
                    TimeCodecs.GENERALIZED_TIME.write(writer, Long.valueOf(longValue));
                    return;
                }
        }
    }

    @Override
    public final boolean matches(DerHeader tag) {
        switch (this.kind) {
            case 0:
                // Kind 0 accepts every header.
                return true;
            default:
                // Either time encoding matches, the same two that read accepts.
                return TimeCodecs.UTC_TIME.matches(tag) || TimeCodecs.GENERALIZED_TIME.matches(tag);
        }
    }
}
