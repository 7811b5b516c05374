/*
 * Runs one launcher UI action against a MainActivity, chosen by actionId: it opens menus and
 * settings pages, toggles stored preferences, shows the all-apps grid, requests the home role or
 * builds the selection popup. execute holds a switch over the id, and invoke delegates to it, so
 * the same object serves as a Task or as a Kotlin Function0. Each branch that completes returns
 * Unit.INSTANCE. The id is final, so an instance repeats the same action on every call. The
 * branches share state only through the activity: its views and fields, its preferences and its
 * helper methods, which they read and change in place.
 */
package com.quavadex.launcher;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LauncherActionTask implements Task, kotlin.jvm.functions.Function0 {

    /**
     * Chooses the branch in execute. Ids 0 to 28 have their own cases, and any other value, such
     * as 29 or -1, runs the default music-support toggle.
     */
    public final int actionId;
    public final MainActivity activity;
    /**
     * Read only by case 11, which hands it to the app-selection row. It is null when the action-id
     * constructor is used.
     */
    public final DeviceServer scanner;

    /**
     * This constructor always selects action 11, the file, folder or app selection popup; the
     * scanner lists the apps (LauncherTask2 3).
     */
    public LauncherActionTask(MainActivity activity, DeviceServer scanner) {
        actionId = 11;
        this.activity = activity;
        this.scanner = scanner;
    }

    /** The same action as execute, for callers that take a Kotlin function. */
    @Override
    public final Object invoke() {
        return execute();
    }

    /**
     * Several branches call throwUninitializedPropertyAccessException when an activity field they
     * need, such as allApps, allAppsGrid or musicPlaybackManager, is still null. That call throws
     * Kotlin's UninitializedPropertyAccessException, so the throw null after it is never reached.
     */
    @Override
    public final Object execute() {
        switch (actionId) {
            case 0: {
                MainActivity activity = this.activity;
                // Skipped when the activity is destroyed or finishing.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    activity.applyWallpaper();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    // Posts MainUiTask action 15 to the activity's main handler rather than
                    // running it at once, so it runs on a later pass of that handler's looper.
                    // Nothing is posted for a destroyed or finishing activity.
                    activity.mainHandler.post(new MainUiTask(activity, 15));
                }
                return Unit.INSTANCE;
            }
            case 2: {
                // Dismisses the current dialog if there is one. The field itself is not cleared
                // here.
                Dialog dialog = this.activity.activeDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                // INVISIBLE hides the home rows and the top bar but keeps their layout space,
                // unlike GONE.
                View view = activity.findViewById(R.id.rowsScroll);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
                View view2 = activity.findViewById(R.id.topBar);
                if (view2 != null) {
                    view2.setVisibility(View.INVISIBLE);
                }
                if (activity.allApps == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("allApps");
                    throw null;
                }
                activity.allApps.setVisibility(View.VISIBLE);
                // Content focus is switched off and the grid is filled before any focus decision
                // below, so the grid's children exist when focus is requested.
                activity.setContentFocusable(false);
                MainActivity.populateAllApps(activity);
                // If a view already holds focus and its parent is a ViewGroup, focus stays where
                // it is and the action ends here.
                if (activity.getCurrentFocus() != null) {
                    View currentFocus2 = activity.getCurrentFocus();
                    if ((currentFocus2 == null ? null : currentFocus2.getParent()) instanceof ViewGroup) {
                        return Unit.INSTANCE;
                    }
                }
                if (activity.allAppsGrid == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("allAppsGrid");
                    throw null;
                }
                // Otherwise focus goes to the first child of the grid's first child. If that is
                // missing, it goes to the grid's first child itself, and to nothing when the grid
                // is empty.
                View childAt = activity.allAppsGrid.getChildAt(0);
                ViewGroup viewGroup = childAt instanceof ViewGroup ? (ViewGroup) childAt : null;
                View childAt2 = viewGroup == null ? null : viewGroup.getChildAt(0);
                if (childAt2 != null) {
                    childAt2.requestFocus();
                } else if (activity.allAppsGrid == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("allAppsGrid");
                    throw null;
                } else {
                    View childAt3 = activity.allAppsGrid.getChildAt(0);
                    if (childAt3 != null) {
                        childAt3.requestFocus();
                    }
                }
                return Unit.INSTANCE;
            }
            case 4: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.showCalendar();
                return Unit.INSTANCE;
            }
            case 5: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.updateMusicOverlay();
                return Unit.INSTANCE;
            }
            case 6: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.showQuickSettings2();
                return Unit.INSTANCE;
            }
            case 7: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.showQuickSettings2();
                return Unit.INSTANCE;
            }
            case 8: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                // RoleManager exists only from API 29, so older devices get null and go straight
                // to the home settings screen.
                RoleManager systemService = Build.VERSION.SDK_INT >= 29 ? activity.getSystemService(RoleManager.class) : null;
                // The system home settings page opens when there is no role manager, when the home
                // role is not available or when this app already holds it. Only otherwise is the
                // role requested.
                if (systemService == null || !PlatformCompat2.isHomeRoleAvailable(systemService) || PlatformCompat2.isHomeRoleHeld(systemService)) {
                    activity.startSettingsIntent(null, "android.settings.HOME_SETTINGS");
                } else {
                    // The outcome of the role request comes back to the activity with request code
                    // 2.
                    activity.startActivityForResult(PlatformCompat2.createHomeRoleIntent(systemService), 2);
                }
                return Unit.INSTANCE;
            }
            case 9: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                // An enabled override is switched off. Otherwise the home_off flag is removed and
                // enabling is tried.
                if (activity.isHomeOverrideEnabled()) {
                    activity.disableHomeOverride();
                } else {
                    activity.getPreferences().edit().remove("home_off").apply();
                    activity.enableHomeOverride();
                    // Checked again after enableHomeOverride because enabling may not take effect.
                    // If it did, the home button settings item opens; if not, a long toast shows
                    // the hint and accessibility settings open.
                    if (activity.isHomeOverrideEnabled()) {
                        activity.openSettingsItem(R.string.home_button);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.home_on_hint), 1).show();
                        activity.openAccessibilitySettings();
                    }
                }
                // Runs on every path of this case, so the home button menu is shown again after
                // either toggle.
                activity.showHomeButtonMenu(R.string.home_button);
                return Unit.INSTANCE;
            }
            case 10: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.closeSettingsPanel();
                activity.navigateToStep(0);
                return Unit.INSTANCE;
            }
            // Builds the selection popup in code: a vertical card with a heading and three action
            // rows for files, folder and apps.
            case 11: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // The helper pads the card with the four dp values and returns a GradientDrawable.
                // That drawable then gets 14 dp corners, a fill colour and a 1.2 dp stroke before
                // it becomes the background.
                GradientDrawable setPaddingAndCreateDrawable = FilterModeKt.setPaddingAndCreateDrawable(linearLayout, activity.dp(16), activity.dp(14), activity.dp(16), activity.dp(16));
                setPaddingAndCreateDrawable.setCornerRadius(activity.dp(14));
                setPaddingAndCreateDrawable.setColor(-267182285);
                setPaddingAndCreateDrawable.setStroke(activity.dpToPx(1.2f), 956301311);
                linearLayout.setBackground(setPaddingAndCreateDrawable);
                TextView textView = new TextView(activity);
                textView.setText("CHOOSE SELECTION TYPE");
                textView.setTextSize(10.0f);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setLetterSpacing(0.18f);
                textView.setTextColor(-1716468514);
                textView.setPadding(0, 0, 0, activity.dp(10));
                linearLayout.addView(textView);
                // The holder goes to every row before the popup exists and is filled below, so a
                // row's callback can reach the popup once value is set.
                FutureHolder futureHolder = new FutureHolder();
                LinearLayout buildActionRow = MainActivity.buildActionRow(activity, futureHolder, "Select files (Multi-select)", "Pick one or more files", new LauncherAction(activity, 23));
                LinearLayout buildActionRow2 = MainActivity.buildActionRow(activity, futureHolder, "Select folder", "Pick an entire folder tree", new LauncherAction(activity, 24));
                linearLayout.addView(buildActionRow);
                linearLayout.addView(buildActionRow2);
                // Only this row uses scanner, passing it to LauncherTask2 action 3.
                linearLayout.addView(MainActivity.buildActionRow(activity, futureHolder, "Select apps", "Send installed apps", new LauncherTask2(activity, scanner, 3)));
                // -2 is WRAP_CONTENT for both sizes, and true makes the popup focusable so D-pad
                // keys reach its rows. The transparent background together with outside
                // touchability lets a touch outside close it.
                PopupWindow popupWindow = new PopupWindow(linearLayout, -2, -2, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setOutsideTouchable(true);
                futureHolder.value = popupWindow;
                // Anchored to the localsend button when the layout has one, otherwise to the
                // window's decor view. Gravity 17 is Gravity.CENTER, so the popup is centred in
                // the window with no offset.
                View findViewById2 = activity.findViewById(R.id.localsendButton);
                if (findViewById2 == null) {
                    findViewById2 = activity.getWindow().getDecorView();
                }
                ((PopupWindow) futureHolder.value).showAtLocation(findViewById2, 17, 0, 0);
                // The first row takes focus, so D-pad navigation starts at the files option.
                buildActionRow.requestFocus();
                return Unit.INSTANCE;
            }
            case 12: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.closeSettingsPanel();
                activity.ensureLauncherRole();
                return Unit.INSTANCE;
            }
            case 13: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.showWallpaperPicker(true);
                return Unit.INSTANCE;
            }
            case 14: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.showSofadropMenu(R.string.sofadrop_sources);
                return Unit.INSTANCE;
            }
            case 15: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                // Flips wp_fade and reads a missing value as true, so the first toggle stores
                // false. The wallpaper is then reapplied at once and the appearance menu shown
                // again.
                activity.getPreferences().edit().putBoolean("wp_fade", !activity.getPreferences().getBoolean("wp_fade", true)).apply();
                activity.applyWallpaper();
                activity.showAppearanceMenu(R.string.photo_fade);
                return Unit.INSTANCE;
            }
            case 16: {
                MainActivity activity = this.activity;
                LinkedHashMap intervals = MainActivity.defaultRefreshIntervals;
                // Builds one option per entry of defaultRefreshIntervals, in the map's iteration
                // order. The key is the interval kept in wp_every, and the value is a string
                // resource for its label.
                ArrayList arrayList = new ArrayList(intervals.size());
                for (Map.Entry entry : (Set<Map.Entry>) intervals.entrySet()) {
                    int intValue = ((Number) entry.getKey()).intValue();
                    String string = activity.getString(((Number) entry.getValue()).intValue());
                    // getClass() throws NullPointerException if the label came back null.
                    string.getClass();
                    // The current interval gets a check mark. wp_every defaults to 30, so with
                    // nothing stored the entry whose key is 30, if there is one, is marked.
                    // Choosing a row runs IntChoiceAction with that row's key.
                    arrayList.add(new MenuOption(string, intValue == activity.getPreferences().getInt("wp_every", 30) ? "✓" : "", new IntChoiceAction(intValue, 1, activity)));
                }
                String string2 = activity.getString(R.string.folder_photo_changes);
                string2.getClass();
                Set keys = intervals.keySet();
                // The starting position is the stored interval's place among the keys, which
                // matches the checked row because the options list follows the same key order.
                MainActivity.showSettingsPage(activity, string2, arrayList, CollectionUtils.indexOf(keys, activity.getPreferences().getInt("wp_every", 30)), null, null, null, null, new SettingsAction(activity, 5), 248);
                return Unit.INSTANCE;
            }
            case 17: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.showAppRowSettings(R.string.edit_apps_row);
                return Unit.INSTANCE;
            }
            case 18: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.showWeatherMenu(R.string.weather_units);
                return Unit.INSTANCE;
            }
            case 19: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.showScreensaverSettings(R.string.screensaver);
                return Unit.INSTANCE;
            }
            case 20: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.showDimMenu(R.string.dim_components);
                return Unit.INSTANCE;
            }
            case 21: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.showCricketSettings(R.string.cricket_key_title);
                return Unit.INSTANCE;
            }
            case 22: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.openSettingsItem(R.string.section_appearance);
                return Unit.INSTANCE;
            }
            case 23: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.openSettingsItem(R.string.default_launcher);
                return Unit.INSTANCE;
            }
            case 24: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.showAppearanceMenu(R.string.wallpaper);
                return Unit.INSTANCE;
            }
            case 25: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.showContinueWatchingMenu(R.string.cw_apps);
                return Unit.INSTANCE;
            }
            case 26: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                List items = MediaPlayerLauncher.players;
                // Stores the inverse of what isRelayEnabled reports, not of the raw preference,
                // and then rebuilds the media player section.
                boolean z2 = !MediaPlayerLauncher.isRelayEnabled(activity, activity.getPreferences());
                activity.getPreferences().edit().putBoolean("media_relay_enabled", z2).apply();
                activity.buildMediaPlayerSection(null);
                return Unit.INSTANCE;
            }
            case 27: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.showDiscoveryMenu(R.string.show_discovery);
                return Unit.INSTANCE;
            }
            case 28: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                activity.closeSettingsPanel();
                activity.startEditing(null, false);
                return Unit.INSTANCE;
            }
            // Any actionId without its own case lands here and toggles music support, reading a
            // missing preference as enabled.
            default: {
                MainActivity activity = this.activity;
                boolean z = MainActivity.firstDpadAccepted;
                boolean z2 = activity.getPreferences().getBoolean("music_support_enabled", true);
                activity.getPreferences().edit().putBoolean("music_support_enabled", !z2).apply();
                activity.updateMusicButton();
                // z2 holds the value before the toggle, so this cleanup runs only when music
                // support has just been turned off. Playback stops, the now-playing pill updates
                // and a visible music overlay is hidden.
                if (z2) {
                    MusicPlaybackManager musicPlaybackManager = activity.musicPlaybackManager;
                    if (musicPlaybackManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("musicPlaybackManager");
                        throw null;
                    }
                    musicPlaybackManager.stop();
                    activity.updateNowPlayingPill();
                    View view3 = activity.musicOverlay;
                    if (view3 != null && view3.getVisibility() == View.VISIBLE) {
                        activity.hideMusicOverlay(true);
                    }
                }
                // The music support settings item opens whichever way the toggle went.
                activity.openSettingsItem(R.string.music_support);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Takes the action id from the caller and sets no scanner, so scanner stays null for every
     * instance made this way.
     */
    public LauncherActionTask(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
        this.scanner = null;
    }

}
