/*
 * Static bridge that asks the service for a screenshot of display 0, the default display, with the
 * result delivered to the callback on the given executor.
 */
package com.quavadex.launcher;

import android.accessibilityservice.AccessibilityService.TakeScreenshotCallback;

import java.util.concurrent.Executor;

public abstract class ScreenshotHelper {

    public static void takeScreenshot(HomeOverride service, Executor executor, TakeScreenshotCallback callback) {
        service.takeScreenshot(0, executor, callback);
    }
}
