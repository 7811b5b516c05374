/*
 * Abstract subtype of BaseSource that adds no members of its own.
 */
package com.quavadex.launcher;

public abstract class AbstractDataBase extends BaseSource {}
