/*
 * Empty abstract base type; it declares no fields or methods.
 */
package com.quavadex.launcher;

public abstract class AbstractContainer {
}
