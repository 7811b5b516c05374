/*
 * Playback session contract: it reports a duration, offers a boolean source flag that is false by
 * default, and gets and sets PlaybackParameters.
 */
package com.quavadex.launcher;

import androidx.media3.common.PlaybackParameters;

public interface SessionCallback {
    long getDurationUs();

    default boolean getSource() {
        return false;
    }

    void setSink(PlaybackParameters params);

    PlaybackParameters getSink();
}
