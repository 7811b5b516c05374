package com.quavadex.launcher;

/**
 * What a listener has been told so far: the latest content description and the accumulated
 * position.
 */
public final class ListenerState {
    public ContentInfo contentInfo;
    public int x;
    public int y;
}
