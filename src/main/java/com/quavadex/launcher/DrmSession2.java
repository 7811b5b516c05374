package com.quavadex.launcher;

/**
 * The protection session of a media period's samples; a period without protection has none.
 */
public final class DrmSession2 {
}
