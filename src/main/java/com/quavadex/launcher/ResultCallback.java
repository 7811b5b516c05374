/*
 * Receives a BaseSource together with the Timeline it reports.
 */
package com.quavadex.launcher;

public interface ResultCallback {
    void onResult(BaseSource baseSource, Timeline timeline);
}
