package com.quavadex.launcher;

/**
 * The watched-titles cache stored in prefs could not be parsed.
 */
public final class LoadFailure {
    public final Exception error;

    public LoadFailure(Exception error) {
        this.error = error;
    }
}
