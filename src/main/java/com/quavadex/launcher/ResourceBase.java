/*
 * Empty abstract base class with no fields or methods of its own.
 */
package com.quavadex.launcher;

public abstract class ResourceBase {
}
