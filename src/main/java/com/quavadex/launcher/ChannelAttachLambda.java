/*
 * When invoked, attaches a source's channel to the host's receiver, then records the source's
 * channel id on the host.
 */
package com.quavadex.launcher;

import kotlin.Unit;

public final class ChannelAttachLambda extends BaseIdentifier implements UnaryFunction {
    public final ChannelHost host;
    public final ChannelSource source;

    public ChannelAttachLambda(ChannelHost channelHost, ChannelSource channelSource) {
        super(1);
        this.host = channelHost;
        this.source = channelSource;
    }

    @Override
    public final Object invoke(Object obj) {
        ChannelSource channelSource = this.source;
        Channel channel = channelSource.channel;
        ChannelHost channelHost = this.host;
        channelHost.getReceiver().attach(channel);
        channelHost.channelId = channelSource.channelId;
        return Unit.INSTANCE;
    }
}
