/*
 * Shared singleton subclass of MathUtils, built with argument zero and reached through INSTANCE.
 */
package com.quavadex.launcher;

public final class DefaultTypefaceLoader extends MathUtils {

    public static final DefaultTypefaceLoader INSTANCE = new DefaultTypefaceLoader();

    public DefaultTypefaceLoader() {
        super(0);
    }
}
