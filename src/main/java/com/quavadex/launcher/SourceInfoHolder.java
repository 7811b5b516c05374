package com.quavadex.launcher;

/**
 * A playlist entry as the player sees it: a stable identity and its current timeline.
 */
public interface SourceInfoHolder {
    Object identity();

    Timeline timeline();
}
