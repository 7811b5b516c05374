/*
 * Wraps one numbered action on a MainActivity as a Kotlin Function0, so one class can be handed
 * over wherever a deferred callback or lazy value is needed. invoke switches on the index fixed at
 * construction. Side-effect actions return Unit, index 16 builds a thread pool, and the view
 * indices return the view they look up. Activity state such as the selected item and the
 * preferences is read at the moment of invocation, not at construction.
 */
package com.quavadex.launcher;

import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.Executors;

/**
 * Deferred action on a {@link MainActivity}, selected by index: runs an activity action,
 * creates the worker pool, or looks up a view.
 */
public final class MainActivityAction implements kotlin.jvm.functions.Function0 {
    public final MainActivity activity;
    /**
     * Indices 0 through 28 each have their own case; any other value falls to the default lookup
     * of the sticky date title.
     */
    public final int index;

    public MainActivityAction(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                // Indices 0, 1, 3, 4, 6, 7 and 11 through 15 all only reload the wallpaper.
                activity.reloadWallpaper();
                return kotlin.Unit.INSTANCE;
            case 1:
                activity.reloadWallpaper();
                return kotlin.Unit.INSTANCE;
            case 2:
                // Returns the View rather than Unit, so callers using this index get the settings
                // badge.
                return activity.findViewById(R.id.settingsBadge);
            case 3:
                activity.reloadWallpaper();
                return kotlin.Unit.INSTANCE;
            case 4:
                activity.reloadWallpaper();
                return kotlin.Unit.INSTANCE;
            case 5:
                activity.showInfoMessage(R.string.sofadrop_rotation);
                return kotlin.Unit.INSTANCE;
            case 6:
                activity.reloadWallpaper();
                return kotlin.Unit.INSTANCE;
            case 7:
                activity.reloadWallpaper();
                return kotlin.Unit.INSTANCE;
            case 8: {
                SharedPreferences preferences = activity.getPrefs();
                ActivePlayerInfo preferredApp = MediaPlayerLauncher.resolvePlayer(activity, preferences);
                // Nothing is launched unless a player resolves from the preferences and an item is
                // also selected.
                if (preferredApp != null) {
                    CatalogItem item = activity.selectedItem;
                    if (item != null) {
                        MediaPlayerLauncher.launchPlayer(activity, preferredApp.playerId, item);
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            case 9: {
                CatalogItem item = activity.selectedItem;
                if (item != null) {
                    // The trailer is requested with the selected item's title and trailer id, and
                    // the item itself is passed along.
                    activity.playTrailer(item.getTitle(), item.getTrailerYtId(), item);
                }
                return kotlin.Unit.INSTANCE;
            }
            case 10: {
                CatalogItem item = activity.selectedItem;
                if (item != null) {
                    ItemActionHandler handler = activity.getItemActionHandler();
                    SharedPreferences preferences = activity.getPrefs();
                    // The callback is built from the same activity and item, with mode 4.
                    handler.handle(activity, preferences, activity.getClient(), item, new ItemCallback(activity, item, 4));
                }
                return kotlin.Unit.INSTANCE;
            }
            case 11:
                activity.reloadWallpaper();
                return kotlin.Unit.INSTANCE;
            case 12:
                activity.reloadWallpaper();
                return kotlin.Unit.INSTANCE;
            case 13:
                activity.reloadWallpaper();
                return kotlin.Unit.INSTANCE;
            case 14:
                activity.reloadWallpaper();
                return kotlin.Unit.INSTANCE;
            case 15:
                activity.reloadWallpaper();
                return kotlin.Unit.INSTANCE;
            case 16:
                // Two worker threads on devices DeviceUtils reports as low end and four otherwise,
                // with threads made by NamedThreadFactory(9).
                return Executors.newFixedThreadPool(DeviceUtils.isLowEndDevice(activity) ? 2 : 4, new NamedThreadFactory(9));
            case 17: {
                SharedPreferences preferences = activity.getPrefs();
                // Saves a null custom client id, then confirms with a short toast and re-renders
                // the settings with argument 0.
                SimklAuth.saveCustomClientId(preferences, null);
                Toast.makeText(activity, activity.getString(R.string.simkl_client_id_removed), Toast.LENGTH_SHORT).show();
                activity.renderSettings(0);
                return kotlin.Unit.INSTANCE;
            }
            case 18:
                activity.renderSettings(0);
                return kotlin.Unit.INSTANCE;
            case 19:
                activity.renderSettings(0);
                return kotlin.Unit.INSTANCE;
            case 20:
                // Reloads only when the wallpaper source is exactly "bing"; equals is called on
                // the returned string, so that string must be non-null.
                if (MainActivity.getWallpaperSource(activity).equals("bing")) {
                    activity.reloadWallpaper();
                }
                return kotlin.Unit.INSTANCE;
            // This index and every later one return views from the settings overlay and the
            // calendar timeline, cast to the widget type each caller expects.
            case 21: return activity.findViewById(R.id.settingsScrim);
            case 22: return (LinearLayout) activity.findViewById(R.id.settingsList);
            case 23: return (ScrollView) activity.findViewById(R.id.calendarTimelineScroll);
            case 24: return (LinearLayout) activity.findViewById(R.id.calendarTimelineList);
            case 25: return (ViewGroup) activity.findViewById(R.id.calendarEmptyState);
            case 26: return (ProgressBar) activity.findViewById(R.id.calendarLoadingProgress);
            case 27: return activity.findViewById(R.id.calendarStickyHeader);
            case 28: return activity.findViewById(R.id.calendarStickyTodayPill);
            default: return (TextView) activity.findViewById(R.id.calendarStickyDateTitle);
        }
    }
}
