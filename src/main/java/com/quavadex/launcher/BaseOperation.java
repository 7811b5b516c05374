/*
 * Abstract subtype of StreamUtils that declares no members of its own.
 */
package com.quavadex.launcher;

public abstract class BaseOperation extends StreamUtils {
}
