/*
 * Binder interface whose DESCRIPTOR is its source string with each '$' turned into a dot.
 */
package com.quavadex.launcher;

import android.os.IInterface;

public interface IResultReceiver extends IInterface {
    public static final String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');
}
