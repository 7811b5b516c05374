package com.quavadex.launcher;

/**
 * Called when a playlist source has a new timeline; the playlist's player is asked to re-read the
 * playlist.
 */
public final class SourceCaller implements ResultCallback {
    public final MediaSourceQueue queue;

    public SourceCaller(MediaSourceQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void onResult(BaseSource baseSource, Timeline timeline) {
        this.queue.playbackContext.onPlaylistUpdateRequested();
    }
}
