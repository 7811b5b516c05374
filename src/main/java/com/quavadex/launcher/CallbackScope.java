package com.quavadex.launcher;

/**
 * Receiver passed to callback lambdas; CallbackFunction only checks the type.
 */
public interface CallbackScope {
}
