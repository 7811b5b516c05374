package com.quavadex.launcher;

/**
 * A mutable slot shared with listeners made before its value exists (the app picker's popup
 * window is stored here after the close button's listener was created).
 */
public final class TaskHolderStub {
    public Object value;
}
