package com.quavadex.launcher;

/**
 * The settled track-selection constraints a selection is made under (built from
 * SelectionParameters).
 */
public final class SelectionParams {
}
