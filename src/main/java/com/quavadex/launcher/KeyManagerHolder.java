/*
 * Holds a single X509KeyManager reference so it can be passed around as one value.
 */
package com.quavadex.launcher;

import javax.net.ssl.X509KeyManager;

public final class KeyManagerHolder {

    public final X509KeyManager keyManager;

    public KeyManagerHolder(X509KeyManager keyManager) {
        this.keyManager = keyManager;
    }
}
