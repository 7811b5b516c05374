package com.quavadex.launcher;

/**
 * An installed external media player offered for playing titles: its key (the package found),
 * the name shown, and the player id stored as "preferred_media_player".
 */
public final class PlayerOption {
    public final String key;
    public final String displayName;
    public final String playerId;

    public PlayerOption(String key, String displayName, String playerId) {
        this.key = key;
        this.displayName = displayName;
        this.playerId = playerId;
    }

    @Override
    public final String toString() {
        return displayName;
    }
}
