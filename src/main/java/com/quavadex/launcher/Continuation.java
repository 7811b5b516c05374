package com.quavadex.launcher;

/**
 * A suspended computation waiting for a result: getContextElement gives the context it runs in,
 * resume hands it the result (a value, or a failure wrapped as a Result failure).
 */
public interface Continuation {
    TaskCallback getContextElement();

    void resume(Object result);
}
