/*
 * Abstract base for HandlerContract implementations that adds no behaviour.
 */
package com.quavadex.launcher;

public abstract class BaseHandler implements HandlerContract {}
