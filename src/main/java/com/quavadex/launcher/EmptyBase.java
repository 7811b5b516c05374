/*
 * Abstract class with no members, usable only as a base type.
 */
package com.quavadex.launcher;

public abstract class EmptyBase {}
