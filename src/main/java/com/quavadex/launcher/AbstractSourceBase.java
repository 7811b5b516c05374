/*
 * Abstract base that adds no members and inherits everything from MarginText.
 */
package com.quavadex.launcher;

public abstract class AbstractSourceBase extends MarginText {
}
