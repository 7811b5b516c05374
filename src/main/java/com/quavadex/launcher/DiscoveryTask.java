/*
 * Runs one networking or notification step of a DeviceServer, chosen by the action code. It can
 * listen for multicast datagrams and register each sender, announce this device by UDP, or accept
 * connections on port 53317, preferring TLS. It can also tell the listener about the device list
 * or tear everything down. Long loops stop when the scanner's running flag clears or their socket
 * is closed. Shutdown posts action 2 to the main handler, so the scanner's stopTask runs on that
 * handler after cleanup.
 */
package com.quavadex.launcher;

import kotlin.text.Charsets;
import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import org.json.JSONObject;

public final class DiscoveryTask implements Runnable {
    public final DeviceServer scanner;
    /**
     * Branch selector: 0 listen, 1 announce, 2/4/5 run stopTask, 3 push the device list, 6 accept
     * connections, 7 push an empty list, any other value shuts down.
     */
    public final int action;

    public DiscoveryTask(DeviceServer scanner, int action) {
        this.action = action;
        this.scanner = scanner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Set<File> files;
        List deviceList;
        switch (this.action) {
            case 0:
                // Listen for multicast announcements from other devices.
                try {
                    InetAddress groupAddress = InetAddress.getByName("224.0.0.167");
                    // The same port is used for receiving, for all three announcement targets and
                    // for the connection server, so peers find each other on one number.
                    MulticastSocket multicastSocket = new MulticastSocket(53317);
                    try {
                        multicastSocket.setReuseAddress(true);
                        // In loopback mode no group is joined, so only datagrams sent to this machine
                        // arrive.
                        if (!DeviceServer.loopbackOnly()) {
                            multicastSocket.joinGroup(groupAddress);
                        }
                        // The timeout makes receive() return at least every four seconds, so the
                        // loop rechecks the running flag even when no traffic arrives.
                        multicastSocket.setSoTimeout(4000);
                    } catch (Exception e) {
                        // Closing before rethrowing releases the port; the outer catch then ends
                        // the task silently.
                        multicastSocket.close();
                        throw e;
                    }
                    // Publishing the socket lets other code close it, which breaks a blocked
                    // receive() and ends the loop through the isClosed check below.
                    this.scanner.multicastSocket = multicastSocket;
                    // One buffer serves every packet; datagrams over 2048 bytes are truncated by
                    // DatagramPacket.
                    byte[] buffer = new byte[2048];
                    while (this.scanner.running.get() && !multicastSocket.isClosed()) {
                        try {
                            DatagramPacket datagramPacket = new DatagramPacket(buffer, 2048);
                            multicastSocket.receive(datagramPacket);
                            byte[] data = datagramPacket.getData();
                            // Decoding only offset..offset+length keeps leftover bytes from a
                            // longer earlier datagram out of the message.
                            String message = new String(data, datagramPacket.getOffset(), datagramPacket.getLength(), Charsets.UTF_8);
                            String hostAddress = datagramPacket.getAddress().getHostAddress();
                            if (hostAddress == null) {
                                continue;
                            } else {
                                DeviceServer.registerDevice(this.scanner, hostAddress, message, null, 12);
                            }
                        } catch (SocketTimeoutException ignored) {
                        } catch (Exception ignored) {
                            if (multicastSocket.isClosed()) {
                                return;
                            }
                        }
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 1:
                // Announce this device via multicast, global broadcast and the local subnet broadcast.
                try {
                    JSONObject infoJson = this.scanner.buildInfoJson();
                    // Peers get the same info JSON as elsewhere, marked with "announce": true.
                    infoJson.put("announce", true);
                    String string = infoJson.toString();
                    byte[] payload = string.getBytes(Charsets.UTF_8);
                    DatagramSocket datagramSocket = new DatagramSocket();
                    datagramSocket.setBroadcast(true);
                    // In loopback mode the announcement goes to this machine only.
                    if (DeviceServer.loopbackOnly()) {
                        try {
                            datagramSocket.send(new DatagramPacket(payload, payload.length, InetAddress.getLoopbackAddress(), 53317));
                        } catch (Exception ignored) {
                        }
                        datagramSocket.close();
                        return;
                    }
                    // Each destination has its own try, so an unreachable group or broadcast
                    // address does not stop the remaining sends.
                    try {
                        datagramSocket.send(new DatagramPacket(payload, payload.length, InetAddress.getByName("224.0.0.167"), 53317));
                    } catch (Exception ignored) {
                    }
                    try {
                        datagramSocket.send(new DatagramPacket(payload, payload.length, InetAddress.getByName("255.255.255.255"), 53317));
                    } catch (Exception ignored) {
                    }
                    String localIp = DeviceServer.localIpAddress();
                    if (StringUtils.contains(localIp, ".", false)) {
                        try {
                            datagramSocket.send(new DatagramPacket(payload, payload.length, InetAddress.getByName(StringUtils.stripLastSegment(localIp).concat(".255")), 53317));
                        } catch (Exception ignored) {
                        }
                    }
                    datagramSocket.close();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 2:
            case 4:
            case 5:
                // Actions 2, 4 and 5 share this; shutdown posts action 2 so stopTask runs on the
                // main handler.
                Task task = this.scanner.stopTask;
                if (task != null) {
                    task.execute();
                    return;
                }
                return;
            case 3: {
                DeviceListListener listener = this.scanner.listener;
                if (listener != null) {
                    // The device values are copied into a list before the listener sees them.
                    deviceList = CollectionUtils.toList(this.scanner.devices.values());
                    listener.onDevicesChanged(deviceList);
                    return;
                }
                return;
            }
            case 6:
                // Accept incoming connections, preferring TLS and falling back to a plain socket.
                Executor executor = this.scanner.executor;
                AtomicBoolean running = this.scanner.running;
                try {
                    // Any failure creating, configuring or binding the TLS server socket drops to
                    // the plain ServerSocket fallback below.
                    Object createdSocket = ((SSLContext) this.scanner.sslContextProvider.get()).getServerSocketFactory().createServerSocket();
                    SSLServerSocket sslServerSocket = (SSLServerSocket) createdSocket;
                    try {
                        sslServerSocket.setReuseAddress(true);
                        // Reuse is set before bind, since it only affects the bind that follows.
                        sslServerSocket.bind(new InetSocketAddress(53317));
                    } catch (Exception e) {
                        sslServerSocket.close();
                        throw e;
                    }
                    // Storing the server lets shutdown close it, which makes accept() throw and
                    // the isClosed check return.
                    this.scanner.httpServer = sslServerSocket;
                    while (running.get() && !sslServerSocket.isClosed()) {
                        try {
                            Socket client = sslServerSocket.accept();
                            // Each client goes to the executor so accepting never waits on a
                            // transfer; the last argument is 0 for TLS sockets and 1 for plain
                            // ones.
                            executor.execute(new ConnectionHandler(this.scanner, client, 0));
                        } catch (Exception ignored) {
                            // Accept errors while the socket is still open are ignored and the
                            // loop keeps accepting.
                            if (sslServerSocket.isClosed()) {
                                return;
                            }
                        }
                    }
                    return;
                } catch (Exception ignored) {
                    try {
                        ServerSocket serverSocket = new ServerSocket();
                        try {
                            serverSocket.setReuseAddress(true);
                            serverSocket.bind(new InetSocketAddress(53317));
                        } catch (Exception e) {
                            serverSocket.close();
                            throw e;
                        }
                        this.scanner.httpServer = serverSocket;
                        while (running.get() && !serverSocket.isClosed()) {
                            try {
                                Socket client = serverSocket.accept();
                                executor.execute(new ConnectionHandler(this.scanner, client, 1));
                            } catch (Exception ignoredAccept) {
                                if (serverSocket.isClosed()) {
                                    return;
                                }
                            }
                        }
                        return;
                    } catch (Exception ignoredFallback) {
                        return;
                    }
                }
            case 7: {
                DeviceListListener listener = this.scanner.listener;
                if (listener != null) {
                    // An empty list tells the listener to show no devices.
                    deviceList = EmptyList.INSTANCE;
                    listener.onDevicesChanged(deviceList);
                    return;
                }
                return;
            }
            default:
                // Shut down: close sockets and streams, delete unfinished files.
                try {
                    // Cancelling the active HTTP call comes first; a failure there is ignored so
                    // cleanup still runs.
                    okhttp3.Call handle = this.scanner.activeCall;
                    if (handle != null) {
                        handle.cancel();
                    }
                } catch (Exception ignored) {
                }
                Set sockets = this.scanner.activeSockets;
                // Each set is locked while it is iterated and cleared, so code that adds to it
                // under the same lock cannot interleave, and each close has its own try so one
                // failure leaves the rest unaffected.
                synchronized (sockets) {
                    Iterator socketIterator = this.scanner.activeSockets.iterator();
                    while (socketIterator.hasNext()) {
                        try {
                            ((Socket) socketIterator.next()).close();
                        } catch (Exception ignored) {
                        }
                    }
                    this.scanner.activeSockets.clear();
                }
                Set streams = this.scanner.openStreams;
                synchronized (streams) {
                    Iterator streamIterator = this.scanner.openStreams.iterator();
                    while (streamIterator.hasNext()) {
                        try {
                            ((FileOutputStream) streamIterator.next()).close();
                        } catch (Exception ignored) {
                        }
                    }
                    this.scanner.openStreams.clear();
                }
                files = this.scanner.pendingFiles;
                // Files still in pendingFiles at shutdown are deleted, so transfers that were cut
                // off leave no partial files.
                synchronized (files) {
                    for (File file : (Set<File>) this.scanner.pendingFiles) {
                        try {
                            file.delete();
                        } catch (Exception ignored) {
                        }
                    }
                    this.scanner.pendingFiles.clear();
                }
                // The flag is cleared only after sockets, streams and files are handled, then
                // stopTask is queued through action 2.
                this.scanner.transferActive.set(false);
                this.scanner.mainHandler.post(new DiscoveryTask(this.scanner, 2));
                return;
        }
    }
}
