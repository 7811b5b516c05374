package com.quavadex.launcher;

import android.widget.TextView;

/**
 * Shows the lyric lines of the playing track in the music screen: two lines before, the current
 * line and two after.
 */
public final class LyricsDisplay {
    public final MusicPlaybackManager manager;

    public LyricsDisplay(MusicPlaybackManager manager) {
        this.manager = manager;
    }

    public final void update(String prev2, String prev1, String current, String next1, String next2) {
        MainActivity ui = manager.activity;
        setText(ui.musicLyricPrev2, prev2);
        setText(ui.musicLyricPrev1, prev1);
        setText(ui.musicLyricCurr, current);
        setText(ui.musicLyricNext1, next1);
        setText(ui.musicLyricNext2, next2);
    }

    private static void setText(TextView view, String text) {
        // The music screen may not be built yet; then there is nothing to show the line in.
        if (view != null) {
            view.setText(text);
        }
    }
}
