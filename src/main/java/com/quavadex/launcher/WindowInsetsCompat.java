/*
 * Wraps platform WindowInsets in an implementation chosen by API level, and can tag it with the
 * root insets and root view of an attached view. Equality and hashing delegate entirely to that
 * implementation object.
 */
package com.quavadex.launcher;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Field;
import java.util.Objects;

public final class WindowInsetsCompat {
    public final InsetsImpl impl;

    static {
        // Loads the impl class for this API level so its static state is set up
        if (Build.VERSION.SDK_INT >= 30) {
            int defaultState = WindowInsetsConsumedCompat.defaultState;
        } else {
            int defaultState = InsetsImpl.defaultState;
        }
    }

    public WindowInsetsCompat(WindowInsets windowInsets) {
        // Picks the newest matching implementation: one for API 30 and up, one each for 29 and 28,
        // and a legacy one for anything older.
        if (Build.VERSION.SDK_INT >= 30) {
            this.impl = new WindowInsetsConsumedCompat(this, windowInsets);
            return;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            this.impl = new InsetsHolder(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 28) {
            this.impl = new BaseWindowInsets(this, windowInsets);
        } else {
            this.impl = new LegacyWindowInsets(this, windowInsets);
        }
    }

    public static WindowInsetsCompat wrap(WindowInsets windowInsets, View view) {
        // A null WindowInsets throws NullPointerException here rather than producing an empty
        // wrapper.
        WindowInsetsCompat windowInsetsCompat = new WindowInsetsCompat((WindowInsets) Objects.requireNonNull(windowInsets));
        // Root insets and root view are recorded only for an attached view; a null or detached
        // view leaves them unset.
        if (view != null && view.isAttachedToWindow()) {
            // Loads ViewCompatAccessibility so its static state is set up
            Field delegateField = ViewCompatAccessibility.accessibilityDelegateField;
            WindowInsetsCompat rootInsets = RootInsetsHelper.getRootWindowInsets(view);
            InsetsImpl impl = windowInsetsCompat.impl;
            impl.setRootWindowInsets(rootInsets);
            impl.setRootView(view.getRootView());
        }
        return windowInsetsCompat;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WindowInsetsCompat)) {
            return false;
        }
        // Compares only the implementation objects, so the result is whatever their equals
        // decides.
        return Objects.equals(this.impl, ((WindowInsetsCompat) obj).impl);
    }

    @Override
    public final int hashCode() {
        InsetsImpl impl = this.impl;
        if (impl == null) {
            return 0;
        }
        return impl.hashCode();
    }

    public WindowInsetsCompat() {
        // The no-argument form builds a base InsetsImpl with no platform insets behind it.
        this.impl = new InsetsImpl(this);
    }
}
