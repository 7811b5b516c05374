package com.quavadex.launcher;

/**
 * A channel together with its id, as offered for attaching to a ChannelHost.
 */
public final class ChannelSource {
    public final Channel channel;
    public final long channelId;

    public ChannelSource(Channel channel, long channelId) {
        this.channel = channel;
        this.channelId = channelId;
    }
}
