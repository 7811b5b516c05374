/*
 * Wraps one MainActivity reference in an immutable holder object, nothing more.
 */
package com.quavadex.launcher;

public final class ActivityHolder {
    public final MainActivity activity;
    public ActivityHolder(final MainActivity activity) {
        this.activity = activity;
    }
}
