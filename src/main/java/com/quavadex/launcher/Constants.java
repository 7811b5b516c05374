package com.quavadex.launcher;

/**
 * Shared single instances of StreamPriority and ChannelType, exposed as constants.
 */
public abstract class Constants {
    public static final StreamPriority STREAM_PRIORITY = StreamPriority.INSTANCE;
    public static final ChannelType CHANNEL_TYPE = ChannelType.INSTANCE;
}
