package com.quavadex.launcher;

/**
 * Something that handles events posted to it one at a time.
 */
public interface EventReceiver {
    void handleEvent(Object event);
}
