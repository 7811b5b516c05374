package com.quavadex.launcher;

/**
 * An object that a bound property reference reads from (its receiver).
 */
public interface DeclarationContainer {
}
