/*
 * Wraps one of three actions on the main activity and a catalog item as a no-argument Kotlin
 * function. The kind is chosen when the object is built, so a UI callback can run the action later
 * and receive Unit. Kind 0 plays the item in the player that MediaPlayerLauncher resolves from
 * preferences, and kind 1 builds the media player section for the item. Every other kind closes
 * the settings panel when an item is present, or opens the discovery menu when the item is null.
 */
package com.quavadex.launcher;

import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.List;

public final class ActionCallable implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final MainActivity activity;
    public final CatalogItem item;

    /**
     * Both constructors fill the same three fields; they differ only in the order of their
     * parameters.
     */
    public ActionCallable(CatalogItem mediaItem, MainActivity mainActivity, int i) {
        this.kind = i;
        this.item = mediaItem;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MainActivity activity = this.activity;
                CatalogItem item = this.item;
                List players = MediaPlayerLauncher.players;
                SharedPreferences preferences = activity.getPreferences();
                String resolvePreferredPlayer = MediaPlayerLauncher.resolvePreferredPlayer(activity, preferences);
                // A null result means no supported player could be resolved, so a long toast
                // (duration 1) is shown instead of launching anything.
                if (resolvePreferredPlayer == null) {
                    Toast.makeText(activity, "Please install Nuvio, Wuplay or Stremio to play content.", 1).show();
                } else {
                    MediaPlayerLauncher.launchPlayer(activity, resolvePreferredPlayer, item);
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                MainActivity activity2 = this.activity;
                CatalogItem item2 = this.item;
                activity2.buildMediaPlayerSection(item2);
                return kotlin.Unit.INSTANCE;
            case 2:
                MainActivity activity3 = this.activity;
                CatalogItem item3 = this.item;
                if (item3 != null) {
                    activity3.closeSettingsPanel();
                } else {
                    activity3.showDiscoveryMenu(R.string.section_media_player);
                }
                return kotlin.Unit.INSTANCE;
            default:
                MainActivity activity4 = this.activity;
                CatalogItem item4 = this.item;
                if (item4 != null) {
                    activity4.closeSettingsPanel();
                } else {
                    activity4.showDiscoveryMenu(R.string.section_media_player);
                }
                return kotlin.Unit.INSTANCE;
        }
    }

    public ActionCallable(MainActivity mainActivity, CatalogItem mediaItem, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.item = mediaItem;
    }
}
