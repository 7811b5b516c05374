/*
 * Callback that receives the Throwable when an operation reports an error.
 */
package com.quavadex.launcher;

public interface ErrorListener {

    void onError(Throwable error);
}
