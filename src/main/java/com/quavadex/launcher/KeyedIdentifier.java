/*
 * Holds a string key and reports a fixed size constant that does not depend on the key.
 */
package com.quavadex.launcher;

public final class KeyedIdentifier implements SizeProvider {
    public final String key;

    public KeyedIdentifier(String key) {
        this.key = key;
    }

    @Override
    public final int size() {
        return 1852994675;
    }
}
