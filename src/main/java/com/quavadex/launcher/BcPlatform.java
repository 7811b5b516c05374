package com.quavadex.launcher;

/**
 * Whether the BouncyCastle JSSE provider is on the class path.
 */
public final class BcPlatform {
    public static final boolean isSupported;

    static {
        boolean found;
        try {
            Class.forName("org.bouncycastle.jsse.provider.BouncyCastleJsseProvider", false, BcPlatform.class.getClassLoader());
            found = true;
        } catch (ClassNotFoundException e) {
            found = false;
        }
        isSupported = found;
    }

    private BcPlatform() {
    }
}
