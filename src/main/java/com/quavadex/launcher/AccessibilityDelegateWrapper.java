package com.quavadex.launcher;

import android.view.View;

/**
 * An accessibility delegate set through ViewCompatAccessibility. The view gets platformDelegate,
 * an adapter that calls back into this wrapper.
 */
public class AccessibilityDelegateWrapper {
    public final View.AccessibilityDelegate platformDelegate = new AccessibilityDelegateAdapter(this);
}
