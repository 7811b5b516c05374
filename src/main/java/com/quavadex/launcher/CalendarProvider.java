package com.quavadex.launcher;

/**
 * An audio renderer's side of event reporting: the dispatcher its audio events go through.
 */
public final class CalendarProvider {
    public final AudioEventDispatcher audioEventDispatcher;

    public CalendarProvider(AudioEventDispatcher audioEventDispatcher) {
        this.audioEventDispatcher = audioEventDispatcher;
    }
}
