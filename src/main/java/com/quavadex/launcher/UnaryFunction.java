package com.quavadex.launcher;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument callback or mapping; it is Kotlin's Function1, so instances can be handed to
 * Kotlin code directly.
 */
public interface UnaryFunction extends Function1<Object, Object> {
    @Override
    Object invoke(Object value);
}
