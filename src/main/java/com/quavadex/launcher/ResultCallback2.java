/*
 * Single-method callback that receives one result of any type, with no error path.
 */
package com.quavadex.launcher;

public interface ResultCallback2 {
    void onResult(Object result);
}
