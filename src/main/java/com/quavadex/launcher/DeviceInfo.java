/*
 * Immutable value type for a discovered peer. withScheme derives an instance that differs only in
 * scheme. Equality, hashing and toString cover all seven fields, so two records match only when
 * address, port, alias, model, type, fingerprint and scheme all agree.
 */
package com.quavadex.launcher;

/**
 * A LocalSend peer found on the network: where it answers (address, port, http or https) and how
 * it describes itself (alias, model, type, fingerprint).
 */
public final class DeviceInfo {
    public final String address;
    public final int port;
    public final String alias;
    public final String deviceModel;
    public final String deviceType;
    public final String fingerprint;
    /**
     * The scheme used to reach the peer, such as "http" or "https". It is part of equality, so the
     * same device reached over two schemes gives two distinct values.
     */
    public final String protocol;

    public DeviceInfo(String address, int port, String alias, String deviceModel, String deviceType,
                      String fingerprint, String protocol) {
        this.address = address;
        this.port = port;
        this.alias = alias;
        this.deviceModel = deviceModel;
        this.deviceType = deviceType;
        this.fingerprint = fingerprint;
        this.protocol = protocol;
    }

    /** The same device reached over the given scheme ("http" or "https"). */
    public static DeviceInfo withScheme(DeviceInfo info, String protocol) {
        return new DeviceInfo(info.address, info.port, info.alias, info.deviceModel, info.deviceType,
                info.fingerprint, protocol);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo other = (DeviceInfo) o;
        // Every string field is dereferenced here and in hashCode, so all of them must be
        // non-null. Port is compared first as the cheapest check.
        return port == other.port && address.equals(other.address) && alias.equals(other.alias)
                && deviceModel.equals(other.deviceModel) && deviceType.equals(other.deviceType)
                && fingerprint.equals(other.fingerprint) && protocol.equals(other.protocol);
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier fold over the fields in declaration order, using the same fields equals
        // compares, so equal values always hash alike.
        int h = address.hashCode();
        h = h * 31 + port;
        h = h * 31 + alias.hashCode();
        h = h * 31 + deviceModel.hashCode();
        h = h * 31 + deviceType.hashCode();
        h = h * 31 + fingerprint.hashCode();
        return h * 31 + protocol.hashCode();
    }

    @Override
    public final String toString() {
        return "DeviceInfo(address=" + address + ", port=" + port + ", alias=" + alias + ", deviceModel="
                + deviceModel + ", deviceType=" + deviceType + ", fingerprint=" + fingerprint + ", protocol="
                + protocol + ')';
    }
}
