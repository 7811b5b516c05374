package com.quavadex.launcher;

/**
 * A block of work that can be run; execute hands back its result as an Object.
 */
public interface Task {
    Object execute();
}
