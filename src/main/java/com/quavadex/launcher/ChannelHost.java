package com.quavadex.launcher;

/**
 * Owner of a ChannelReceiver and the id of the channel attached to it (-1 while none is).
 */
public final class ChannelHost {
    public final ChannelReceiver receiver = new ChannelReceiver();
    public long channelId = -1L;

    public ChannelReceiver getReceiver() {
        return this.receiver;
    }
}
