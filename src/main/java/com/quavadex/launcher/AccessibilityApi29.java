/*
 * Returns a view's accessibility delegate through the platform getter, which exists from API 29
 * on.
 */
package com.quavadex.launcher;

import android.view.View;

/**
 * View accessibility accessors added in API 29.
 */
public final class AccessibilityApi29 {
    private AccessibilityApi29() {
    }

    public static View.AccessibilityDelegate getAccessibilityDelegate(View view) {
        return view.getAccessibilityDelegate();
    }
}
