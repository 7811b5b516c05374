package com.quavadex.launcher;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntConsumer;

/**
 * Keeps the current network type (0 unknown, 1 offline, 2 Wi-Fi, 3 2G, 4 3G, 5 4G, 6 cellular
 * unknown, 7 Ethernet, 8 other, 9 5G SA, 10 5G NSA) and tells listeners when it changes.
 */
public final class NetworkTypeListener {
    public final Object lock = new Object();
    public final CopyOnWriteArrayList<IntConsumer> listeners = new CopyOnWriteArrayList<>();
    public int networkType;

    public static void updateNetworkType(NetworkTypeListener observer, int networkType) {
        synchronized (observer.lock) {
            if (observer.networkType == networkType) {
                return;
            }
            observer.networkType = networkType;
        }
        for (IntConsumer listener : observer.listeners) {
            listener.accept(networkType);
        }
    }
}
