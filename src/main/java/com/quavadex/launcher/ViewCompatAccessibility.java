/*
 * Reads and replaces a view's accessibility delegate across API levels: from API 29 the platform
 * getter is used, and before that the private mAccessibilityDelegate field is read by reflection
 * and cached in static state.
 */
package com.quavadex.launcher;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

public abstract class ViewCompatAccessibility {
    public static Field accessibilityDelegateField;
    /**
     * Once set, every later pre-29 lookup returns null without trying reflection again.
     */
    public static boolean fieldFetchFailed;

    static {
        new WeakHashMap<>();
    }

    public static View.AccessibilityDelegate getDelegate(View view) {
        if (Build.VERSION.SDK_INT >= 29) {
            return AccessibilityApi29.getAccessibilityDelegate(view);
        }
        if (fieldFetchFailed) {
            return null;
        }
        // Before API 29 the delegate is only reachable through reflection
        if (accessibilityDelegateField == null) {
            try {
                Field declaredField = View.class.getDeclaredField("mAccessibilityDelegate");
                accessibilityDelegateField = declaredField;
                declaredField.setAccessible(true);
            } catch (Throwable unused) {
                fieldFetchFailed = true;
                return null;
            }
        }
        try {
            Object obj = accessibilityDelegateField.get(view);
            if (obj instanceof View.AccessibilityDelegate) {
                return (View.AccessibilityDelegate) obj;
            }
            // A field holding null or a non-delegate object yields null.
            return null;
        } catch (Throwable unused2) {
            fieldFetchFailed = true;
            return null;
        }
    }

    public static void setDelegate(View view, AccessibilityDelegateWrapper delegate) {
        View.AccessibilityDelegate accessibilityDelegate;
        // Clearing a delegate that is currently an AccessibilityDelegateAdapter installs a fresh
        // wrapper's platform delegate instead of null.
        if (delegate == null && (getDelegate(view) instanceof AccessibilityDelegateAdapter)) {
            delegate = new AccessibilityDelegateWrapper();
        }
        // Value 0 is IMPORTANT_FOR_ACCESSIBILITY_AUTO; it is raised to 1, YES, before the delegate
        // is attached.
        if (view.getImportantForAccessibility() == 0) {
            view.setImportantForAccessibility(1);
        }
        if (delegate == null) {
            accessibilityDelegate = null;
        } else {
            accessibilityDelegate = delegate.platformDelegate;
        }
        view.setAccessibilityDelegate(accessibilityDelegate);
    }
}
