package com.quavadex.launcher;

import android.view.View;

/**
 * Platform accessibility delegate that belongs to an AccessibilityDelegateWrapper. It keeps the
 * platform's default behaviour for every event.
 */
public final class AccessibilityDelegateAdapter extends View.AccessibilityDelegate {
    public final AccessibilityDelegateWrapper wrapper;

    public AccessibilityDelegateAdapter(AccessibilityDelegateWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
