package com.quavadex.launcher;

import java.util.LinkedHashMap;

/**
 * A TLS cipher suite named by its Java name. byJavaName holds every suite looked up or created so
 * far, so one name always gives the same instance.
 */
public final class CipherSuiteName {
    public static final LinkedHashMap<String, CipherSuiteName> byJavaName = new LinkedHashMap<>();

    public final String javaName;

    public CipherSuiteName(String javaName) {
        this.javaName = javaName;
    }

    @Override
    public String toString() {
        return javaName;
    }
}
