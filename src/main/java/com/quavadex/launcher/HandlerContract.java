package com.quavadex.launcher;

/**
 * Contract of the handler classes built on BaseHandler; it declares no members of its own.
 */
public interface HandlerContract {
}
