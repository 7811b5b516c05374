/*
 * Abstract TimeSource base that declares no members of its own.
 */
package com.quavadex.launcher;

public abstract class AbstractCollector implements TimeSource {
}
