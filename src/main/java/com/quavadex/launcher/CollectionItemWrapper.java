/*
 * Keeps an accessibility CollectionItemInfo in an Object field, storing the given reference
 * unchanged.
 */
package com.quavadex.launcher;

import android.view.accessibility.AccessibilityNodeInfo;

public final class CollectionItemWrapper {
    public final Object info;

    public CollectionItemWrapper(AccessibilityNodeInfo.CollectionItemInfo info) {
        this.info = info;
    }
}
