package com.quavadex.launcher;

/**
 * Socket adapters for the Play Services TLS provider (com.google.android.gms.org.conscrypt).
 */
public final class DefaultProviderAdapter {
    public static final SocketAdapterFactory factory = DerType.ADAPTER_0;

    private DefaultProviderAdapter() {
    }
}
