package com.quavadex.launcher;

/**
 * Writes a raw TypedValue's content bytes, keeping its constructed flag.
 */
public final class TypedValueWriter implements Runnable {
    public final writer writer;
    public final TypedValue value;

    public TypedValueWriter(writer writer, TypedValue value) {
        this.writer = writer;
        this.value = value;
    }

    @Override
    public void run() {
        this.writer.constructed = this.value.constructed;
        this.writer.sink().writeByteString(this.value.bytes);
    }
}
