package com.quavadex.launcher.stubs;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.hardware.HardwareBuffer;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

/**
 * Stand-in for the system's screen capture (the start host's part): an accessibility service's takeScreenshot
 * gets a GPU-sampled buffer, as from the system, that holds the window's picture (drawn as the shot: step draws
 * it), and Bitmap.wrapHardwareBuffer wraps that buffer into the picture. Robolectric's own hands a 1x1 buffer
 * without that usage, and its native graphics wrap no buffer.
 */
public final class ScreenCapture {

    /** The window on screen; the start host sets it. */
    static Supplier<View> screen;
    private static final Map<HardwareBuffer, Bitmap> PICTURES = Collections.synchronizedMap(new WeakHashMap<>());

    private ScreenCapture() {
    }

    @Implements(AccessibilityService.class)
    public static class Service extends ShadowAccessibilityService {
        @Implementation
        protected void takeScreenshot(int displayId, Executor executor, AccessibilityService.TakeScreenshotCallback callback) {
            View window = screen.get();
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            HardwareBuffer buffer = HardwareBuffer.create(picture.getWidth(), picture.getHeight(), HardwareBuffer.RGBA_8888, 1,
                    HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
            PICTURES.put(buffer, picture);
            AccessibilityService.ScreenshotResult result = ReflectionHelpers.callConstructor(AccessibilityService.ScreenshotResult.class,
                    ClassParameter.from(HardwareBuffer.class, buffer), ClassParameter.from(ColorSpace.class, ColorSpace.get(ColorSpace.Named.SRGB)),
                    ClassParameter.from(long.class, SystemClock.elapsedRealtimeNanos()));
            executor.execute(() -> callback.onSuccess(result));
        }
    }

    @Implements(value = Bitmap.class, minSdk = 26, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class Buffers extends ShadowNativeBitmap {
        @Implementation
        protected static Bitmap nativeWrapHardwareBufferBitmap(HardwareBuffer buffer, long colorSpace) {
            Bitmap picture = PICTURES.remove(buffer);
            return picture != null ? picture : ShadowNativeBitmap.nativeWrapHardwareBufferBitmap(buffer, colorSpace);
        }
    }
}
