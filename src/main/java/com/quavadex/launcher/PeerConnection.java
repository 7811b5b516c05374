package com.quavadex.launcher;

/**
 * The connection to the peer of a LocalSend session (DeviceServer.connection). Nothing reads it
 * yet.
 */
public final class PeerConnection {
}
