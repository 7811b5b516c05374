package com.quavadex.launcher;

/**
 * Holds the channel currently attached to a ChannelHost.
 */
public final class ChannelReceiver {
    public Channel channel;

    /** Replaces the attached channel. */
    public void attach(Channel channel) {
        this.channel = channel;
    }
}
