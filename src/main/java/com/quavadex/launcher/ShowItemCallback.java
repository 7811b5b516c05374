package com.quavadex.launcher;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Receives the catalog item resolved for a title focused in another launcher and shows (or
 * updates) the overlay "Play" button next to the focused card, so the title can be played in the
 * chosen player. A result for a title that is no longer the focused one is dropped.
 */
public final class ShowItemCallback {
    public final HomeOverride homeOverride;
    public final String title;
    public final String playerPackage;
    public final int kind;

    public ShowItemCallback(HomeOverride homeOverride, String title, String playerPackage, int kind) {
        this.homeOverride = homeOverride;
        this.title = title;
        this.playerPackage = playerPackage;
        this.kind = kind;
    }

    public final void onItemResolved(CatalogItem item) {
        HomeOverride home = this.homeOverride;
        if (!java.util.Objects.equals(home.lastShownTitle, title)) {
            return;
        }
        Rect anchor = home.anchorRect;
        if (anchor == null) {
            return;
        }
        home.mediaItem = item;
        home.playerId = playerPackage;
        home.launchPackage = title;
        if (home.overlayFrame != null) {
            // An overlay is already up: it now plays the new item.
            return;
        }
        WindowManager windowManager = (WindowManager) home.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }
        FrameLayout frame = new FrameLayout(home);
        LinearLayout button = new LinearLayout(home);
        button.setOrientation(LinearLayout.HORIZONTAL);
        button.setGravity(Gravity.CENTER);
        int height = anchor.height();
        button.setPadding(height / 3, 0, height / 3, 0);
        TextView label = new TextView(home);
        label.setText("\u25B6 Play");
        label.setTextSize(16.0f);
        button.addView(label);
        frame.addView(button, new FrameLayout.LayoutParams(-2, height));
        // 2032 is TYPE_ACCESSIBILITY_OVERLAY: drawn above other apps without taking key focus.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(-2, height, 2032,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = anchor.right + 24;
        params.y = anchor.top;
        try {
            windowManager.addView(frame, params);
        } catch (Exception e) {
            home.logDebug("overlay add failed: " + e.getMessage());
            return;
        }
        home.windowManager = windowManager;
        home.overlayFrame = frame;
        home.playButton = button;
        home.layoutParams = params;
        home.setPlayButtonFocus(false);
    }
}
