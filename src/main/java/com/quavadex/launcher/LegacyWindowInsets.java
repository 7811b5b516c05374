package com.quavadex.launcher;

import android.view.WindowInsets;

import java.util.Objects;

/**
 * Implementation that wraps the platform WindowInsets and keeps the stable insets it is given.
 * Two of them are equal when they wrap equal platform insets.
 */
public class LegacyWindowInsets extends InsetsImpl {
    public final WindowInsets platformInsets;
    public EdgeInsets stableInsets;

    public LegacyWindowInsets(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host);
        this.platformInsets = platformInsets;
    }

    @Override
    public void onInsets(EdgeInsets insets) {
        this.stableInsets = insets;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LegacyWindowInsets)) {
            return false;
        }
        return Objects.equals(this.platformInsets, ((LegacyWindowInsets) obj).platformInsets);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.platformInsets);
    }
}
