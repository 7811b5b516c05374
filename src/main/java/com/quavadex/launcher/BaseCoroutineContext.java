/*
 * Abstract StreamUtils subclass that declares no members of its own.
 */
package com.quavadex.launcher;

public abstract class BaseCoroutineContext extends StreamUtils {
}
