/*
 * Applies a loaded wallpaper: it skips a dead activity, records the three theme flags on the
 * activity and reapplies the theme only if any differ, refreshes the weather and dock pill, and
 * then shows the new bitmap. The cross-fade path hands the running transition to a DispatchTask
 * posted shortly after the fade ends.
 */
package com.quavadex.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import java.util.Objects;

/** Applies a newly-loaded wallpaper bitmap with a cross-fade transition and updates the
 * activity state and dock to match. */
public final class WallpaperFadeTask implements Runnable {
    public final boolean blurEnabled;
    public final boolean dockVisible;
    public final boolean lightMode;
    public final MainActivity activity;
    public final Bitmap blurredBitmap;
    public final ImageView targetView;
    public final Bitmap newWallpaper;

    public WallpaperFadeTask(MainActivity activity, boolean dockVisible, boolean lightMode, boolean blurEnabled, Bitmap blurredBitmap, ImageView targetView, Bitmap newWallpaper) {
        this.activity = activity;
        this.dockVisible = dockVisible;
        this.lightMode = lightMode;
        this.blurEnabled = blurEnabled;
        this.blurredBitmap = blurredBitmap;
        this.targetView = targetView;
        this.newWallpaper = newWallpaper;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        boolean dockVisible = this.dockVisible;
        boolean lightMode = this.lightMode;
        boolean blurEnabled = this.blurEnabled;
        Bitmap blurredBitmap = this.blurredBitmap;
        ImageView targetView = this.targetView;
        Bitmap newWallpaper = this.newWallpaper;

        // Nothing is touched once the activity is being torn down, since every later step reads or
        // changes its views.
        if (activity.isDestroyed() || activity.isFinishing()) return;

        // 1. Check if background properties changed
        boolean stateChanged = !Objects.equals(activity.cachedFlag, dockVisible) ||
                               activity.dialogShowing != lightMode ||
                               activity.hasPendingUpdate != blurEnabled;

        // The flags are stored even when unchanged, and before applyTheme is called.
        activity.cachedFlag = dockVisible;
        activity.dialogShowing = lightMode;
        activity.hasPendingUpdate = blurEnabled;
        if (stateChanged) {
            activity.applyTheme();
        }

        // Runs on every wallpaper application, not only when the theme changed.
        activity.updateWeather();

        DockPillView dockPill = activity.findViewById(R.id.dockPill);
        // A layout without dockPill simply skips the blurred-wallpaper hand-off.
        if (dockPill != null) {
            dockPill.setBlurredWallpaper(blurredBitmap);
        }

        // 2. Perform crossfade transition smoothly
        Drawable oldBackground = targetView.getDrawable();
        // A cross-fade needs both an old drawable and a new bitmap, and a reload with Photo fade on;
        // otherwise the bitmap is set directly.
        if (oldBackground != null && newWallpaper != null && activity.wallpaperFade) {
            Drawable[] layers = new Drawable[2];
            // Layer 0 is the current image and layer 1 the new bitmap; with cross-fade enabled the
            // old one fades out while the new one fades in.
            layers[0] = oldBackground;
            layers[1] = new BitmapDrawable(activity.getResources(), newWallpaper);
            TransitionDrawable transition = new TransitionDrawable(layers);
            transition.setCrossFadeEnabled(true);
            targetView.setImageDrawable(transition);

            transition.startTransition(800); // 800ms smooth crossfade

            // Posted after 900 ms, which is 100 ms after the 800 ms transition completes, so the
            // follow-up starts only once the fade has finished.
            activity.mainHandler.postDelayed(new DispatchTask(activity, targetView, transition, newWallpaper, 3), 900);
        } else {
            targetView.setImageBitmap(newWallpaper);
        }
    }
}
