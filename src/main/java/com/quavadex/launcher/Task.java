package com.quavadex.launcher;

/**
 * A DataSource that can be run; execute hands back its result as an Object.
 */
public interface Task extends DataSource {
    Object execute();
}
