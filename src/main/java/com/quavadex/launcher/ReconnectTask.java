/*
 * Runs one of several music-controller actions, chosen by kind when the task is built. Kinds 0 and
 * 1 both tell every UI listener that the player is not playing. Kind 2 shows a short no-internet
 * toast, and any other kind moves to the next track.
 */
package com.quavadex.launcher;

import android.widget.Toast;

import java.util.ArrayList;

public final class ReconnectTask implements Runnable {
    // Selects which action run() performs on the controller.
    public final int kind;
    public final MusicPlaybackManager controller;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                ArrayList arrayList = this.controller.listeners;
                // The size is read once, so listeners added while the loop runs are not reached.
                int size = arrayList.size();
                int i = 0;
                while (i < size) {
                    Object obj = arrayList.get(i);
                    i++;
                    ((MusicUiUpdater) obj).updatePlayState(false);
                }
                return;
            }
            case 1: {
                ArrayList arrayList2 = this.controller.listeners;
                int size2 = arrayList2.size();
                int i2 = 0;
                while (i2 < size2) {
                    Object obj2 = arrayList2.get(i2);
                    i2++;
                    ((MusicUiUpdater) obj2).updatePlayState(false);
                }
                return;
            }
            case 2:
                // The duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.controller.activity, "No internet. Please reconnect to resume playback.", 0).show();
                return;
            default:
                this.controller.playNext();
                return;
        }
    }

    public ReconnectTask(MusicPlaybackManager musicController, int i) {
        this.kind = i;
        this.controller = musicController;
    }
}
