package com.quavadex.launcher;

/**
 * A request handed to PlayerSource.createPlayer, describing the player to create.
 */
public interface PlayerRequest {
}
