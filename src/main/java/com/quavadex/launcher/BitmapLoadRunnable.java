/*
 * Runs one of two wallpaper jobs, chosen by the constructor that built it. Kind 0 loads the
 * wallpaper named in listState.value, falling back to url, and works out whether the image is dark
 * overall, at the top left and on the right side. It also builds a small blurred copy and posts
 * all of these results as a WallpaperFadeTask to mainActivity.mainHandler. Kind 1 applies a loaded
 * bitmap held in listState.value to an ImageView, but only while the view's tag still equals url.
 */
package com.quavadex.launcher;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapLoadRunnable implements Runnable {
    /**
     * Set only by the constructors, which are told apart by parameter order, not by parameter
     * types.
     */
    public final int kind;
    public final ImageView imageView;
    public final String url;
    public final ListState request;
    public final MainActivity activity;

    public BitmapLoadRunnable(ImageView imageView, String str, ListState listState, MainActivity mainActivity) {
        this.kind = 1;
        this.imageView = imageView;
        this.url = str;
        this.request = listState;
        this.activity = mainActivity;
    }

    public BitmapLoadRunnable(MainActivity mainActivity, ListState listState, String str, ImageView imageView) {
        this.kind = 0;
        this.activity = mainActivity;
        this.request = listState;
        this.url = str;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = this.activity;
                ListState listState = this.request;
                String str = this.url;
                ImageView imageView = this.imageView;
                boolean z = MainActivity.firstDpadAccepted;
                Bitmap bitmapLoadWallpaper = null;
                try {
                    // listState.value must be a String. Load failures, including OutOfMemoryError,
                    // are swallowed so that the url fallback can run.
                    bitmapLoadWallpaper = mainActivity.loadWallpaper((String) listState.value);
                } catch (Exception | OutOfMemoryError unused) {
                }
                if (bitmapLoadWallpaper == null) {
                    try {
                        // Any Throwable from the fallback load leaves the bitmap null.
                        bitmapLoadWallpaper = mainActivity.loadWallpaper(str);
                    } catch (Throwable unused2) {
                    }
                }
                boolean wallpaperDark;
                if (bitmapLoadWallpaper != null) {
                    // When a bitmap loaded, darkness comes from cacheBitmap; otherwise from
                    // mainActivity.cachedFlag if set, and last from the dark-theme preference.
                    wallpaperDark = mainActivity.cacheBitmap((String) listState.value, bitmapLoadWallpaper);
                } else {
                    Boolean cachedFlag = mainActivity.cachedFlag;
                    if (cachedFlag != null) {
                        wallpaperDark = cachedFlag;
                    } else {
                        wallpaperDark = VersionComparator.isDarkThemeActive(mainActivity.getPreferences());
                    }
                }
                boolean topLeftDark;
                // The four named presets have fixed answers, and any other value probes the
                // bitmap. A null listState.value throws NullPointerException here, because
                // switching on a null String does.
                switch ((String) listState.value) {
                    case "plain:Pure black":
                        topLeftDark = true;
                        break;
                    case "res:Rockies (day)":
                        topLeftDark = false;
                        break;
                    case "plain:Soft white":
                        topLeftDark = false;
                        break;
                    case "res:Rockies (dusk)":
                        topLeftDark = true;
                        break;
                    default:
                        // Passes the dark-theme preference as the last argument; the bitmap passed
                        // in can be null when both loads failed.
                        topLeftDark = MainActivity.isBitmapDark(bitmapLoadWallpaper, 0.03f, 0.03f, 0.45f, 0.3f, VersionComparator.isDarkThemeActive(mainActivity.getPreferences()));
                        break;
                }
                // Starts as false so that the two light presets need no assignment.
                boolean rightSideDark = false;
                switch ((String) listState.value) {
                    case "plain:Pure black":
                        rightSideDark = true;
                        break;
                    case "res:Rockies (day)":
                        break;
                    case "plain:Soft white":
                        break;
                    case "res:Rockies (dusk)":
                        rightSideDark = true;
                        break;
                    default:
                        rightSideDark = MainActivity.isBitmapDark(bitmapLoadWallpaper, 0.82f, 0.05f, 0.98f, 0.55f, VersionComparator.isDarkThemeActive(mainActivity.getPreferences()));
                        break;
                }
                Bitmap bitmapBlurred = null;
                // The blur is skipped on low-end devices and for missing or recycled bitmaps,
                // which leaves bitmapBlurred null.
                if (!DeviceUtils.isLowEndDevice(mainActivity) && bitmapLoadWallpaper != null && !bitmapLoadWallpaper.isRecycled()) {
                    // Downscale and blur twice for a cheap backdrop
                    try {
                        // The size is one sixteenth of the source, clamped to 60..160 wide and
                        // 34..90 high: 1920x1080 gives 120x67, and 3840x2160 gives 160x90.
                        int iClamp = MathUtils.clamp(bitmapLoadWallpaper.getWidth() / 16, 60, 160);
                        int iClamp2 = MathUtils.clamp(bitmapLoadWallpaper.getHeight() / 16, 34, 90);
                        Bitmap bitmapCreateScaledBitmap = Bitmap.createScaledBitmap(bitmapLoadWallpaper, iClamp, iClamp2, true);
                        int[] iArr = new int[iClamp * iClamp2];
                        bitmapCreateScaledBitmap.getPixels(iArr, 0, iClamp, 0, 0, iClamp, iClamp2);
                        // Two passes over the same pixel array compound the blur in place.
                        MainActivity.boxBlur(iClamp, iClamp2, iArr);
                        MainActivity.boxBlur(iClamp, iClamp2, iArr);
                        // RGB_565 stores the small result at two bytes per pixel, with no alpha.
                        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(iClamp, iClamp2, Bitmap.Config.RGB_565);
                        bitmapCreateBitmap.setPixels(iArr, 0, iClamp, 0, 0, iClamp, iClamp2);
                        // Only the scaled intermediate is recycled; the full wallpaper still goes
                        // to the fade task.
                        bitmapCreateScaledBitmap.recycle();
                        bitmapBlurred = bitmapCreateBitmap;
                    } catch (Throwable unused3) {
                    }
                }
                // Every result is handed to the main handler, so the view updates run on that
                // handler's thread.
                mainActivity.mainHandler.post(new WallpaperFadeTask(mainActivity, wallpaperDark, topLeftDark, rightSideDark, bitmapBlurred, imageView, bitmapLoadWallpaper));
                return;
            }
            default: {
                ImageView imageView2 = this.imageView;
                String str3 = this.url;
                ListState listState2 = this.request;
                MainActivity mainActivity = this.activity;
                boolean z5 = MainActivity.firstDpadAccepted;
                // A view that has been reused for another url keeps its new image, and a late
                // result for the old url is dropped.
                if (Intrinsics.areEqual(imageView2.getTag(), str3)) {
                    Object obj = listState2.value;
                    if (obj != null) {
                        // A successful result is also stored in getSettingsState() under url
                        // before it is shown.
                        mainActivity.getSettingsState().put(str3, obj);
                        imageView2.setImageBitmap((Bitmap) listState2.value);
                    } else {
                        // A failed load clears the previous image instead of leaving a stale one.
                        imageView2.setImageDrawable(null);
                    }
                }
                break;
            }
        }
    }
}
