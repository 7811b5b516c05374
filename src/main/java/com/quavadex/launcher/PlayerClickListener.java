/*
 * Click handler whose behaviour is fixed by the type given at construction. Type 0 resolves a
 * player from the activity's preferences and launches the catalog item in it, or shows a hint to
 * install a player if none resolves. Every other type shows a trailer using the activity's
 * mediaHelper item if it is set, or else this listener's own item.
 */
package com.quavadex.launcher;

import android.content.SharedPreferences;
import android.view.View;

public final class PlayerClickListener implements View.OnClickListener {

    /**
     * Selects the action in onClick: 0 launches a player, and any other value shows a trailer.
     */
    public final int type;

    public final MainActivity activity;
    public final CatalogItem item;

    public PlayerClickListener(MainActivity activity, CatalogItem item, int flag) {

        type = flag;

        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {

        int currentType = type;
        switch (currentType) {

            case 0:

                MainActivity owner = activity;
                CatalogItem target = item;

                SharedPreferences prefs = owner.getPreferences();

                // A null result means no player could be resolved from the preferences, which
                // leads to the install hint below.
                ActivePlayerInfo player = MediaPlayerLauncher.resolvePlayer(owner, prefs);

                if (player != null) {

                    MediaPlayerLauncher.launchPlayer(owner, player.playerId, target);

                    return;
                }

                FilterModeKt.showToastResource(owner, R.string.install_player_hint, owner, 0);

                return;

            default:

                MainActivity host = activity;
                CatalogItem shown = item;

                // A non-null mediaHelper takes priority over the item captured at construction, so
                // the trailer follows whatever the activity currently holds.
                CatalogItem current = host.mediaHelper;

                if (current != null) {

                    shown = current;
                }

                String title = shown.getTitle();
                String trailerId = shown.getTrailerYtId();

                host.showTrailer(title, trailerId, shown);
        }
    }
}
