/*
 * Deferred wallpaper step: invoke saves the stored name through MainActivity, then reopens the
 * wallpaper picker with the stored flag, and returns Kotlin's Unit.
 */
package com.quavadex.launcher;

public final class MainStateAction implements kotlin.jvm.functions.Function0 {
    public final MainActivity activity;
    public final String name;
    public final boolean enabled;

    public MainStateAction(MainActivity mainActivity, String name, boolean enabled) {
        this.activity = mainActivity;
        this.name = name;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke() {
        MainActivity mainActivity = this.activity;
        String name = this.name;
        boolean enabled = this.enabled;
        boolean dpadAccepted = MainActivity.firstDpadAccepted;
        // Saving comes first, so the picker is reopened after the choice is stored.
        mainActivity.saveWallpaper(name);
        mainActivity.showWallpaperPicker(enabled);
        return kotlin.Unit.INSTANCE;
    }
}
