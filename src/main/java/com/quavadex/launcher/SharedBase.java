/*
 * Abstract subclass of CompletionHandlerBase that adds no members.
 */
package com.quavadex.launcher;

public abstract class SharedBase extends CompletionHandlerBase {
}
