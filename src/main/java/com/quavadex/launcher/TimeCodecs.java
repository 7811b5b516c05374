package com.quavadex.launcher;

/**
 * The two ASN.1 time types (universal class): UTCTime (tag 23) and GeneralizedTime (tag 24),
 * both read as milliseconds since the epoch.
 */
public final class TimeCodecs {
    public static final ValueCodec UTC_TIME = new ValueCodec("UTC TIME", 0, 23L, new DerType(25));
    public static final ValueCodec GENERALIZED_TIME = new ValueCodec("GENERALIZED TIME", 0, 24L, new DerType(17));

    private TimeCodecs() {
    }
}
