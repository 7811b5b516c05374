/*
 * Shared singleton subclass of ResourceBase that adds no behavior of its own.
 */
package com.quavadex.launcher;

public final class NullOutput extends ResourceBase {
   public static final NullOutput INSTANCE = new NullOutput();
}
