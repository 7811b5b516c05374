package com.quavadex.launcher;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * Position source of the lyric ticker: the playback position of the music player in ms.
 */
public final class PlayCallback implements Task {
    public final ExoPlayer player;
    public final int kind;

    public PlayCallback(ExoPlayer player, int kind) {
        this.player = player;
        this.kind = kind;
    }

    @Override
    public final Object execute() {
        return Long.valueOf(player.getCurrentPosition());
    }
}
