package com.quavadex.launcher;

/**
 * The shared dispatchers, exposed as constants: the default (CPU-bound) one and the I/O one.
 */
public abstract class Constants {
    public static final SharedDispatcher STREAM_PRIORITY = SharedDispatcher.INSTANCE;
    public static final IoDispatcher CHANNEL_TYPE = IoDispatcher.INSTANCE;
}
