/*
 * Runs one of thirty menu actions on the main activity as a no-argument Kotlin function, with the
 * action selected by kind when the object is built. Most kinds open a settings menu or toggle a
 * preference and then return Unit. Kinds 9, 10, 14, 18, 23 and the default instead build and
 * return an object: a file stream, preferences, a repository, an engine, an update checker or a
 * feed. This lets the same class also act as a lazy factory. Any throwable, checked or not, leaves
 * invoke unchanged through sneakyThrow.
 */
package com.quavadex.launcher;

import android.content.SharedPreferences;
import android.widget.Toast;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class MenuActionCallable implements kotlin.jvm.functions.Function0 {
    /**
     * Chooses the branch of invoke: values 0 to 28 pick a case, and any other value builds the
     * default feed.
     */
    public final int kind;
    public final MainActivity activity;

    public MenuActionCallable(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    MainActivity mainActivity = this.activity;
                    boolean z = MainActivity.firstDpadAccepted;
                    // Kinds 0, 4, 7, 16 and 27 each reopen the settings menu on a different entry,
                    // passing that entry's string id.
                    mainActivity.showSofadropMenu(R.string.sofadrop_style);
                    return kotlin.Unit.INSTANCE;
                case 1:
                    MainActivity mainActivity2 = this.activity;
                    boolean z2 = MainActivity.firstDpadAccepted;
                    WallpaperEngine engine2 = mainActivity2.getPrimaryRow();
                    // Kinds 2, 3 and 15 share this toggle pattern: read the current flag, write
                    // its inverse, then refresh. For example, if ratings are shown now, false is
                    // stored under the ratings key.
                    boolean showRatings = !mainActivity2.getPrimaryRow().showRatings();
                    engine2.prefs.edit().putBoolean("sofadrop_show_ratings", showRatings).apply();
                    // apply() updates the in-memory preferences at once, so the async action and
                    // the wallpaper redraw that follow already read the new value.
                    WallpaperEngine.runAsync(mainActivity2.getPrimaryRow(), new MainActivityAction(mainActivity2, 7));
                    mainActivity2.applyWallpaper();
                    mainActivity2.showSavedToast(R.string.sofadrop_ratings);
                    return kotlin.Unit.INSTANCE;
                case 2:
                    MainActivity mainActivity3 = this.activity;
                    boolean z3 = MainActivity.firstDpadAccepted;
                    WallpaperEngine engine3 = mainActivity3.getPrimaryRow();
                    boolean showCast = !mainActivity3.getPrimaryRow().showCast();
                    engine3.prefs.edit().putBoolean("sofadrop_show_cast", showCast).apply();
                    WallpaperEngine.runAsync(mainActivity3.getPrimaryRow(), new MainActivityAction(mainActivity3, 6));
                    mainActivity3.applyWallpaper();
                    mainActivity3.showSavedToast(R.string.sofadrop_cast);
                    return kotlin.Unit.INSTANCE;
                case 3:
                    MainActivity mainActivity4 = this.activity;
                    boolean z4 = MainActivity.firstDpadAccepted;
                    WallpaperEngine engine4 = mainActivity4.getPrimaryRow();
                    boolean showProviders = !mainActivity4.getPrimaryRow().showProviders();
                    engine4.prefs.edit().putBoolean("sofadrop_show_providers", showProviders).apply();
                    // Each toggle passes its own action kind (7, 6 or 13) to the async runner.
                    WallpaperEngine.runAsync(mainActivity4.getPrimaryRow(), new MainActivityAction(mainActivity4, 13));
                    mainActivity4.applyWallpaper();
                    mainActivity4.showSavedToast(R.string.sofadrop_providers);
                    return kotlin.Unit.INSTANCE;
                case 4:
                    MainActivity mainActivity5 = this.activity;
                    boolean z5 = MainActivity.firstDpadAccepted;
                    mainActivity5.showSofadropMenu(R.string.sofadrop_elements);
                    return kotlin.Unit.INSTANCE;
                case 5:
                    MainActivity mainActivity6 = this.activity;
                    boolean z6 = MainActivity.firstDpadAccepted;
                    // Kinds 5 and 19 open the same section, with arguments 2 and 3.
                    mainActivity6.showSimklSection(2);
                    return kotlin.Unit.INSTANCE;
                case 6:
                    MainActivity mainActivity7 = this.activity;
                    boolean z7 = MainActivity.firstDpadAccepted;
                    mainActivity7.getPrimaryRow();
                    // generating is a static flag shared by all engines. While a generation is
                    // running the press is ignored, so repeated presses never start a second run
                    // and show no toast.
                    if (!WallpaperEngine.generating.get()) {
                        Toast.makeText(mainActivity7, mainActivity7.getString(R.string.sofadrop_updating), 0).show();
                        mainActivity7.getPrimaryRow().generate(new MainActivityAction(mainActivity7, 4), new MainActivityCallback(mainActivity7, 19));
                        // The sources menu is reopened on its refresh entry only when a run was
                        // actually started.
                        mainActivity7.showSourcesMenu(R.string.sofadrop_refresh);
                    }
                    return kotlin.Unit.INSTANCE;
                case 7:
                    MainActivity mainActivity8 = this.activity;
                    boolean z8 = MainActivity.firstDpadAccepted;
                    mainActivity8.showSofadropMenu(R.string.sofadrop_sources);
                    return kotlin.Unit.INSTANCE;
                case 8:
                    MainActivity mainActivity9 = this.activity;
                    boolean z9 = MainActivity.firstDpadAccepted;
                    // The wallpaper is redrawn only while the activity is neither destroyed nor
                    // finishing; otherwise nothing happens.
                    if (!mainActivity9.isDestroyed() && !mainActivity9.isFinishing()) {
                        mainActivity9.applyWallpaper();
                    }
                    return kotlin.Unit.INSTANCE;
                case 9:
                    MainActivity mainActivity10 = this.activity;
                    boolean z10 = MainActivity.firstDpadAccepted;
                    // The stream is opened here and handed to the caller, which must close it. A
                    // missing file raises FileNotFoundException through sneakyThrow.
                    return new FileInputStream(BingWallpaper.getBingImageFile(mainActivity10));
                case 10:
                    MainActivity mainActivity11 = this.activity;
                    boolean z11 = MainActivity.firstDpadAccepted;
                    // Mode 0 is Context.MODE_PRIVATE, so the home preferences are readable only by
                    // this app.
                    return mainActivity11.getSharedPreferences("home", 0);
                case 11:
                    MainActivity mainActivity12 = this.activity;
                    boolean z12 = MainActivity.firstDpadAccepted;
                    // Kinds 11, 21 and 22 all open the wallpaper picker with the same argument.
                    mainActivity12.showWallpaperPicker(true);
                    return kotlin.Unit.INSTANCE;
                case 12:
                    MainActivity mainActivity13 = this.activity;
                    boolean z13 = MainActivity.firstDpadAccepted;
                    mainActivity13.showPickerMenu(1);
                    return kotlin.Unit.INSTANCE;
                case 13:
                    MainActivity mainActivity14 = this.activity;
                    boolean z14 = MainActivity.firstDpadAccepted;
                    mainActivity14.showMdblistMenu();
                    return kotlin.Unit.INSTANCE;
                case 14:
                    MainActivity mainActivity15 = this.activity;
                    boolean z15 = MainActivity.firstDpadAccepted;
                    SharedPreferences preferences = mainActivity15.getPreferences();
                    // A new repository is built from the activity's own preferences on each
                    // invocation; nothing is cached here.
                    return new CatalogRepository(mainActivity15, preferences);
                case 15:
                    MainActivity mainActivity16 = this.activity;
                    boolean z16 = MainActivity.firstDpadAccepted;
                    WallpaperEngine engine16 = mainActivity16.getPrimaryRow();
                    // Exclusion defaults to on, so the first press on a fresh install stores
                    // false.
                    boolean excludeDuplicates = !mainActivity16.getPrimaryRow().prefs.getBoolean("sofadrop_exclude_duplicates", true);
                    engine16.prefs.edit().putBoolean("sofadrop_exclude_duplicates", excludeDuplicates).apply();
                    // The first action passed is kind 28 of this class, which only reapplies the
                    // wallpaper.
                    mainActivity16.getPrimaryRow().generate(new MenuActionCallable(mainActivity16, 28), new MainActivityCallback(mainActivity16, 15));
                    mainActivity16.showDuplicatesToast(R.string.sofadrop_duplicates);
                    return kotlin.Unit.INSTANCE;
                case 16:
                    MainActivity mainActivity17 = this.activity;
                    boolean z17 = MainActivity.firstDpadAccepted;
                    mainActivity17.showSofadropMenu(R.string.sofadrop_filters);
                    return kotlin.Unit.INSTANCE;
                case 17:
                    MainActivity mainActivity18 = this.activity;
                    boolean z18 = MainActivity.firstDpadAccepted;
                    mainActivity18.showDimMenu(R.string.dim_start_time);
                    return kotlin.Unit.INSTANCE;
                case 18:
                    MainActivity mainActivity19 = this.activity;
                    boolean z19 = MainActivity.firstDpadAccepted;
                    // Kinds 18, 23 and the default each return a new instance on every call rather
                    // than Unit, so callers must cast the Object result to the type they expect.
                    return new WallpaperEngine(mainActivity19);
                case 19:
                    MainActivity mainActivity20 = this.activity;
                    boolean z20 = MainActivity.firstDpadAccepted;
                    mainActivity20.showSimklSection(3);
                    return kotlin.Unit.INSTANCE;
                case 20:
                    MainActivity mainActivity21 = this.activity;
                    boolean z21 = MainActivity.firstDpadAccepted;
                    Toast.makeText(mainActivity21, "Refreshing For You recommendations…", 0).show();
                    // The refresh work is handed to the activity's executor after the toast is
                    // shown.
                    mainActivity21.getExecutor().execute(new MainUiTask(mainActivity21, 27));
                    return kotlin.Unit.INSTANCE;
                case 21:
                    MainActivity mainActivity22 = this.activity;
                    boolean z22 = MainActivity.firstDpadAccepted;
                    mainActivity22.showWallpaperPicker(true);
                    return kotlin.Unit.INSTANCE;
                case 22:
                    MainActivity mainActivity23 = this.activity;
                    boolean z23 = MainActivity.firstDpadAccepted;
                    mainActivity23.showWallpaperPicker(true);
                    return kotlin.Unit.INSTANCE;
                case 23:
                    MainActivity mainActivity24 = this.activity;
                    boolean z24 = MainActivity.firstDpadAccepted;
                    return new UpdateChecker(mainActivity24);
                case 24:
                    MainActivity mainActivity25 = this.activity;
                    // Kind 24 builds the rotation interval page from intLabelMap in the map's
                    // iteration order, with one option per entry.
                    Map map = MainActivity.intLabelMap;
                    ArrayList arrayList = new ArrayList(map.size());
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        int intValue = ((Number) entry.getKey()).intValue();
                        // Each option's label comes from the string resource id stored as the map
                        // value, and its action is an IntChoiceAction carrying the map key.
                        String string = mainActivity25.getString(((Number) entry.getValue()).intValue());
                        String str = "";
                        // Only the entry equal to the engine's current interval gets a check mark;
                        // for example, a current value of 60 marks the entry keyed 60.
                        if (intValue == mainActivity25.getPrimaryRow().intervalMinutes()) {
                            str = "✓";
                        }
                        arrayList.add(new MenuOption(string, str, new IntChoiceAction(intValue, 4, mainActivity25)));
                    }
                    String string2 = mainActivity25.getString(R.string.sofadrop_rotation);
                    // The initial selection is the position of the current interval among the
                    // map's keys; indexOf gives -1 when that interval is not a key.
                    MainActivity.showSettingsPage(mainActivity25, string2, arrayList, kotlin.collections.CollectionsKt.indexOf(map.keySet(), mainActivity25.getPrimaryRow().intervalMinutes()), null, null, null, null, new MainActivityAction(mainActivity25, 5), 248);
                    return kotlin.Unit.INSTANCE;
                case 25:
                    MainActivity mainActivity26 = this.activity;
                    boolean z25 = MainActivity.firstDpadAccepted;
                    mainActivity26.getPrimaryRow().rotate();
                    mainActivity26.applyWallpaper();
                    Toast.makeText(mainActivity26, mainActivity26.getString(R.string.sofadrop_name), 0).show();
                    // After rotating, the rotation menu is reopened on its next entry.
                    mainActivity26.showRotationMenu(R.string.sofadrop_next);
                    return kotlin.Unit.INSTANCE;
                case 26:
                    MainActivity mainActivity27 = this.activity;
                    boolean z26 = MainActivity.firstDpadAccepted;
                    mainActivity27.getPrimaryRow();
                    // Same guard as kind 6, but here the rotation menu, not the sources menu, is
                    // reopened after the run starts.
                    if (!WallpaperEngine.generating.get()) {
                        Toast.makeText(mainActivity27, mainActivity27.getString(R.string.sofadrop_updating), 0).show();
                        mainActivity27.getPrimaryRow().generate(new MainActivityAction(mainActivity27, 3), new MainActivityCallback(mainActivity27, 18));
                        mainActivity27.showRotationMenu(R.string.sofadrop_refresh);
                    }
                    return kotlin.Unit.INSTANCE;
                case 27:
                    MainActivity mainActivity28 = this.activity;
                    boolean z27 = MainActivity.firstDpadAccepted;
                    mainActivity28.showSofadropMenu(R.string.sofadrop_rotation);
                    return kotlin.Unit.INSTANCE;
                case 28:
                    MainActivity mainActivity29 = this.activity;
                    boolean z28 = MainActivity.firstDpadAccepted;
                    mainActivity29.applyWallpaper();
                    return kotlin.Unit.INSTANCE;
                default:
                    MainActivity mainActivity30 = this.activity;
                    boolean z29 = MainActivity.firstDpadAccepted;
                    return new CricketFeed(mainActivity30);
            }
        } catch (Throwable t) {
            // sneakyThrow always throws, so this throw is never reached; the declared return type
            // only lets the statement compile.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions (e.g. from FileInputStream) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The unchecked cast is erased at runtime, so the original throwable is rethrown as it is,
        // without any wrapping.
        throw (T) t;
    }
}
