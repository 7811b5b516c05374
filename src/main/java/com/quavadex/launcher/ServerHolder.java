package com.quavadex.launcher;

/**
 * Process-wide slot type for the LocalSend server (DeviceServer.holder). Nothing reads it yet.
 */
public final class ServerHolder {
}
