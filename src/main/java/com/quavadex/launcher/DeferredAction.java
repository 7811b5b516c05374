/*
 * Runs one of several launcher actions on a MainActivity, chosen by the integer kind and applied
 * to a single string value such as a package name, the current value of a setting, or a wallpaper
 * URI. Constructing the object only stores the three fields; the work happens when execute is
 * called. execute switches on kind, usually writes SharedPreferences through the activity, and
 * then has the activity re-render or reopen the menu the action came from. Every branch returns
 * kotlin Unit, so callers get no result.
 */
package com.quavadex.launcher;

import kotlin.collections.CollectionsKt;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Deferred actions on MainActivity, each bound to a string value and selected by kind.
public final class DeferredAction implements Task {
    /**
     * Selects the branch in execute: 0 to 9 are handled explicitly, and any other value deletes a
     * wallpaper.
     */
    public final int kind;
    public final MainActivity activity;
    /**
     * Package name for kinds 0, 1, 2, 6, 7 and 8; the setting's current value for kinds 3, 4, 5
     * and 9; a wallpaper URI for the default branch.
     */
    public final String value;

    public DeferredAction(MainActivity activity, String value, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final Object execute() {
        switch (kind) {
            case 0: {
                MainActivity activity = this.activity;
                String pkg = this.value;
                // The dock holds at most 8 children; when it is full, the action only shows a
                // toast and saves nothing.
                if (activity.appRow.getChildCount() >= 8) {
                    LauncherUtils2.showToastResource(activity, R.string.dock_max_reached, activity, 0);
                    return kotlin.Unit.INSTANCE;
                }
                // Collects the dock's current package names from the children's tags, skipping any
                // child whose tag is not a String.
                kotlin.ranges.IntRange range = MathUtils.until(0, activity.appRow.getChildCount());
                ArrayList current = new ArrayList();
                Iterator it = range.iterator();
                while (it.hasNext()) {
                    Object tag = activity.appRow.getChildAt(((kotlin.collections.IntIterator) it).nextInt()).getTag();
                    String s = tag instanceof String ? (String) tag : null;
                    if (s != null) current.add(s);
                }
                // Dock order: current dock entries plus the new one, then all other apps.
                ArrayList newCurrent = CollectionUtils.plusElement(current, pkg);
                Iterable<com.quavadex.launcher.AppEntry2> sorted = activity.getSortedApps();
                ArrayList sortedPkgs = new ArrayList(ListUtils.collectionSizeOrDefault(sorted, 10));
                Iterator it2 = sorted.iterator();
                while (it2.hasNext()) {
                    sortedPkgs.add(((com.quavadex.launcher.AppEntry2) it2.next()).packageName);
                }
                List remaining = new ArrayList();
                Iterator it3 = sortedPkgs.iterator();
                while (it3.hasNext()) {
                    Object next = it3.next();
                    String t = (String) next;
                    // Example: with dock [a, b], new pkg c and sorted apps [b, c, d, a], remaining
                    // is [d], so the saved order is [a, b, c, d].
                    if (!current.contains(t) && !ObjectUtils.areEqual(t, pkg)) remaining.add(next);
                }
                activity.saveOrder(CollectionUtils.plus(newCurrent, remaining));
                List loadedApps = activity.appList;
                if (loadedApps != null && !loadedApps.isEmpty()) {
                    Iterator it4 = loadedApps.iterator();
                    while (it4.hasNext()) {
                        ((com.quavadex.launcher.AppEntry2) it4.next()).packageName.equals(pkg);
                    }
                }
                // Removes pkg from the hidden set so the added app is shown, and writes the pinned
                // inputs back with their current value in the same edit.
                activity.getPreferences().edit()
                        .putStringSet("row_hidden", SetUtils.minus(activity.getHiddenRows(), pkg))
                        .putStringSet("inputs_pinned", activity.getPinnedInputs())
                        .apply();
                // Redraws the dock after the new order is saved, then confirms with a toast.
                activity.renderAppRow();
                Toast.makeText(activity, activity.getString(R.string.added_to_dock), 0).show();
                return kotlin.Unit.INSTANCE;
            }
            case 1:
                // Opens the system app-details settings screen for the package, built as a
                // package: URI.
                activity.startSettingsIntent(Uri.fromParts("package", this.value, null), "android.settings.APPLICATION_DETAILS_SETTINGS");
                return kotlin.Unit.INSTANCE;
            case 2:
                activity.uninstallApp(this.value);
                return kotlin.Unit.INSTANCE;
            case 3: {
                // The value is the current sort mode: manual becomes usage, and any other value
                // becomes manual.
                activity.getPreferences().edit().putString("sort", this.value.equals("manual") ? "usage" : "manual").apply();
                activity.renderAppRow();
                activity.showAppRowSettings(R.string.sort_apps);
                return kotlin.Unit.INSTANCE;
            }
            case 4: {
                // Cycle the app name mode to the next one in the list.
                SharedPreferences.Editor editor0 = activity.getPreferences().edit();
                List allModes = CollectionsKt.listOf(new String[]{"focus", "always", "never"});
                // Example: value never has index 2, and (2 + 1) % 3 = 0 gives focus; an unknown
                // value has index -1, which also gives focus.
                int index = allModes.indexOf(this.value);
                editor0.putString("names", (String) allModes.get((index + 1) % allModes.size())).apply();
                activity.renderAppRow();
                activity.showAppRowSettings(R.string.app_names);
                return kotlin.Unit.INSTANCE;
            }
            case 5: {
                // Toggles the unit: f becomes c, and any other value becomes f. The same unit is
                // written under both keys before the weather is refreshed.
                String unit = ObjectUtils.areEqual(this.value, "f") ? "c" : "f";
                activity.getPreferences().edit().putString("weather_unit", unit).putString("weather", unit).apply();
                activity.updateWeather();
                activity.showWeatherMenu(R.string.weather_units);
                return kotlin.Unit.INSTANCE;
            }
            case 6: {
                Context context0 = activity;
                String pkg = this.value;
                // Prefers the TV leanback launch intent and falls back to the ordinary launcher
                // intent; if neither exists, nothing is started.
                Intent intent = context0.getPackageManager().getLeanbackLaunchIntentForPackage(pkg);
                if (intent == null) intent = context0.getPackageManager().getLaunchIntentForPackage(pkg);
                if (intent != null) context0.startActivity(intent);
                return kotlin.Unit.INSTANCE;
            }
            case 7:
                activity.startSettingsIntent(Uri.fromParts("package", this.value, null), "android.settings.APPLICATION_DETAILS_SETTINGS");
                return kotlin.Unit.INSTANCE;
            case 8:
                activity.uninstallApp(this.value);
                return kotlin.Unit.INSTANCE;
            case 9: {
                // Cycle the watched filter mode: mark -> hide -> show -> mark.
                String next = this.value.equals("mark") ? "hide" : this.value.equals("hide") ? "show" : "mark";
                activity.getPrimaryRow().prefs.edit().putString("sofadrop_watched_mode", next).apply();
                // Re-observes the primary row so it picks up the newly stored mode, then reopens
                // the filter menu.
                activity.getPrimaryRow().observe(new MainActivityAction(activity, 11), new MainActivityCallback(activity, 20));
                activity.showSofadropWatchedFilter(R.string.sofadrop_watched_filter);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                MainActivity activity0 = activity;
                String builtinUri = value;
                // Strips a leading file: prefix and deletes that file name inside the app's
                // external wallpapers directory; the result of delete is ignored.
                new File(activity0.getExternalFilesDir("wallpapers"), StringUtils.removePrefix(builtinUri, "file:")).delete();
                SharedPreferences.Editor editor2 = activity0.getPreferences().edit();
                // Clears the light and dark wallpaper settings only if they still hold exactly
                // this URI, compared in full with its prefix.
                if (ObjectUtils.areEqual(activity0.getPreferences().getString("wp_light", null), builtinUri)) {
                    editor2.remove("wp_light");
                }
                if (ObjectUtils.areEqual(activity0.getPreferences().getString("wp_dark", null), builtinUri)) {
                    editor2.remove("wp_dark");
                }
                editor2.apply();
                // Reapplies the wallpaper, which may now be unset, and reopens the picker.
                activity0.applyWallpaper();
                activity0.showWallpaperPicker(true);
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    /**
     * Same fields as the first constructor, with the parameters in a different order.
     */
    public DeferredAction(String value, MainActivity activity, int kind) {
        this.kind = kind;
        this.value = value;
        this.activity = activity;
    }
}
