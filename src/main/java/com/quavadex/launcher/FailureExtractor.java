/*
 * Returns the exception held by a Kotlin Result failure value, or null for any other object,
 * including a success value.
 */
package com.quavadex.launcher;

import java.io.Serializable;

public abstract class FailureExtractor implements Serializable {
    public static final Throwable unwrapThrowable(Object obj) {
        if (obj instanceof kotlin.Result.Failure) {
            return ((kotlin.Result.Failure) obj).exception;
        }
        return null;
    }
}
