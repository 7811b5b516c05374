/*
 * Holds a string tag and an int value, with bundle key constants that are the base-36 strings of 0
 * and 1, that is "0" and "1".
 */
package com.quavadex.launcher;

public final class BundledTag implements BundleConvertible {

    public final String tag;

    public final int value;

    public static final String FIELD_TAG;

    public static final String FIELD_VALUE;

    static {
        int sdkInt = BuildVersion.SDK_INT;
        FIELD_TAG = Integer.toString(0, 36);
        FIELD_VALUE = Integer.toString(1, 36);
    }

    public BundledTag(String tag, int value) {
        this.tag = tag;
        this.value = value;
    }
}
