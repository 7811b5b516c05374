/*
 * Reads android.os.Build.VERSION.SDK_INT reflectively once, at class load. SDK_INT stays null when
 * the lookup throws, the value is not an Integer, or the value is zero or negative.
 */
package com.quavadex.launcher;

public abstract class SdkVersion {
    public static final Integer SDK_INT;

    static {
        Integer num = null;
        Integer sdkInt;
        try {
            Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (obj instanceof Integer) {
                sdkInt = (Integer) obj;
            } else {
                sdkInt = null;
            }
        } catch (Throwable ignored) {
            sdkInt = null;
        }
        if (sdkInt != null && sdkInt.intValue() > 0) {
            num = sdkInt;
        }
        SDK_INT = num;
    }
}
