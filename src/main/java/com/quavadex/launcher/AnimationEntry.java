package com.quavadex.launcher;

/**
 * One running entry. While it holds a splitter, token is its claim on it, released once.
 */
public abstract class AnimationEntry {
    public Splitter splitter;
    public Object token;
    public Object owner;

    /**
     * Ends the entry; immediately skips any remaining steps.
     */
    public abstract void finish(boolean immediately);
}
