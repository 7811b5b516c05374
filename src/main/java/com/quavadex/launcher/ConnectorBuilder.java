package com.quavadex.launcher;

import android.content.Context;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * Holds the pieces that are wired up after construction: for the trailer player, the player
 * (made on first use), the view showing it and the listener told about playback errors; for a
 * media browser connection, the connector and the framework callback it connects with.
 */
public final class ConnectorBuilder {
    public final Context context;
    /** The view the trailer player is shown in (a PlayerView), or null. */
    public Object playerView;
    /** Told about trailer playback errors, or null. */
    public Object errorListener;
    /** Told the trailer player's playback state (Player.STATE_*), or null. */
    public Object stateListener;
    /** The media browser connection this builder belongs to. */
    public Object connector;
    /** The framework connection callback of that connection. */
    public Object callback;
    private ExoPlayer player;

    public ConnectorBuilder(Context context) {
        this.context = context;
    }

    /** The trailer player, made on the first call (on the main thread). */
    public ExoPlayer getPlayer() {
        if (player == null) {
            player = new ExoPlayer.Builder(context).build();
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    if (stateListener instanceof UnaryFunction) {
                        ((UnaryFunction) stateListener).invoke(state);
                    }
                }

                @Override
                public void onPlayerError(androidx.media3.common.PlaybackException error) {
                    if (errorListener instanceof UnaryFunction) {
                        ((UnaryFunction) errorListener).invoke(error);
                    }
                }
            });
        }
        return player;
    }

    /** True once the trailer player has a source ready to play. */
    public boolean isReady() {
        return player != null && player.getPlaybackState() == Player.STATE_READY;
    }

    /** Stops and frees the trailer player; a later getPlayer makes a new one. */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
