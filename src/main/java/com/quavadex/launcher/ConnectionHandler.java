package com.quavadex.launcher;

import java.net.Socket;

/**
 * Serves one accepted LocalSend connection on the server's executor. Mode 0 is a TLS socket and
 * 1 a plain one; both are handled the same way once accepted.
 */
public final class ConnectionHandler implements Runnable {
    public final DeviceServer server;
    public final Socket socket;
    public final int mode;

    public ConnectionHandler(DeviceServer server, Socket socket, int mode) {
        this.server = server;
        this.socket = socket;
        this.mode = mode;
    }

    @Override
    public final void run() {
        server.handleConnection(socket);
    }
}
