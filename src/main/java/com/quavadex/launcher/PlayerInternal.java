package com.quavadex.launcher;

/**
 * The player's internal playback loop. Work for it is posted to its handler as numbered messages
 * (22: the playlist changed and must be re-read).
 */
public final class PlayerInternal {
    public final HandlerWrapper handler;

    public PlayerInternal(HandlerWrapper handler) {
        this.handler = handler;
    }

    /** Asks the playback loop to re-read the playlist on its own thread. */
    public final void onPlaylistUpdateRequested() {
        this.handler.handler.sendEmptyMessage(22);
    }
}
