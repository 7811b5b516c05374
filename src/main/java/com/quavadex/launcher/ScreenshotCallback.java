/*
 * Handles the result of an accessibility screenshot request. On success, the hardware buffer is
 * wrapped as a bitmap, copied into a software ARGB_8888 bitmap and released, and the copy is
 * passed to a BackgroundTask of kind 3 on a new thread. On failure, the service's global
 * screenshot action is used instead. The buffer is closed on every success-path outcome, including
 * exceptions.
 */
package com.quavadex.launcher;

import android.accessibilityservice.AccessibilityService;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.hardware.HardwareBuffer;
import android.util.Log;

import java.util.ArrayList;

public final class ScreenshotCallback
implements AccessibilityService.TakeScreenshotCallback {
    public final ContextWrapper context;
    public final AccessibilityService service;

    public ScreenshotCallback(ContextWrapper contextWrapper, HomeOverride homeOverride) {
        this.context = contextWrapper;
        this.service = homeOverride;
    }

    public final void onFailure(int n) {
        // The failure code is only logged; every failure code takes the same fallback.
        Log.w("ButtonMapperManager", "AccessibilityService.takeScreenshot failed (code " + n + "), falling back to performGlobalAction");
        this.service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);
    }

    public final void onSuccess(AccessibilityService.ScreenshotResult screenshotResult) {
        HardwareBuffer hardwareBuffer = screenshotResult.getHardwareBuffer();
        ColorSpace colorSpace = screenshotResult.getColorSpace();
        try {
            Bitmap bitmap = Bitmap.wrapHardwareBuffer(hardwareBuffer, colorSpace);
            if (bitmap != null) {
                // Hardware-backed bitmaps do not allow pixel access, so a software copy is made
                // before the buffer is closed; the copy is immutable and no longer depends on the
                // buffer.
                Bitmap softwareBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                hardwareBuffer.close();
                ArrayList entries = ButtonMapperManager.mappings;
                // Processing runs on its own thread, not on the thread that delivered the
                // callback.
                new Thread(new BackgroundTask(this.context, softwareBitmap, 3)).start();
                return;
            }
            // wrapHardwareBuffer returned null, so only the buffer is released.
            hardwareBuffer.close();
            return;
        }
        catch (Exception exception) {
            try {
                // Closing may fail again after the first error; that second error is ignored, so
                // the first error is the one logged.
                hardwareBuffer.close();
            }
            catch (Exception exception2) {
                // already closed or unusable
            }
            Log.e("ButtonMapperManager", "Error processing screenshot bitmap", exception);
            return;
        }
    }
}
